package com.quavenia.im.chat.common.entity;

/**
 * The login token issued by the REST interface; it is the XMPP password and the X-Token header.
 */
public class Token {
    public String value;
    public long expiredTime;

    public Token(String value, long expiredTime) {
        this.value = value;
        this.expiredTime = expiredTime;
    }
}
