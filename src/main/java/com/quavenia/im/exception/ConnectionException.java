package com.quavenia.im.exception;

/**
 * The XMPP connection could not be opened or logged in.
 */
public class ConnectionException extends JXException {

    public ConnectionException(String message) {
        super(1009, message);
    }
}
