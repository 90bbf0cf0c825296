package com.quavenia.im.exception;

/**
 * The XMPP connection was used before it was built.
 */
public class ConnectionNotInitException extends JXException {

    public ConnectionNotInitException(String message) {
        super(1009, message);
    }
}
