package com.quavenia.im.callback;

import com.quavenia.im.chat.manager.JXEventNotifier;

/**
 * Receives message events (new, offline, revoked, pushed) registered through
 * JXImManager.Message.registerEventListener.
 */
public interface JXEventListner {

    void onEvent(JXEventNotifier eventNotifier);
}
