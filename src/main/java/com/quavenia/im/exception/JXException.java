package com.quavenia.im.exception;

/**
 * An SDK failure with its error code (for example 1002 timeout, 1009 not connected, 1700 no agent
 * online, 9999 other).
 */
public class JXException extends Exception {

    public int errorCode = 9999;

    public JXException() {
        super();
    }

    public JXException(String message) {
        super(message);
    }

    public JXException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public JXException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
