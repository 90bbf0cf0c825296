package com.quavenia.im.callback;

/**
 * The peer's input state in a customer-service session.
 */
public interface JXChatStateListener {

    void onStop(String sessionId);

    void onTextChange(String content, String sessionId);

    void onRecording(String sessionId);
}
