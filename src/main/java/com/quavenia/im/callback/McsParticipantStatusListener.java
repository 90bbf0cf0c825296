package com.quavenia.im.callback;

/**
 * Occupant changes in a customer-service session room (the agent joining or leaving).
 */
public abstract class McsParticipantStatusListener extends ParticipantStatusListener {
}
