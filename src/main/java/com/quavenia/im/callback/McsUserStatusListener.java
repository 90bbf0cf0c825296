package com.quavenia.im.callback;

/**
 * The visitor's own status in a customer-service session room (kicked or banned by the agent).
 */
public abstract class McsUserStatusListener extends UserStatusListener {
}
