package com.quavenia.im.chat.common.http;

/**
 * HTTP status and body text of a REST answer.
 */
public class JXResponseEntity {
    public int code;
    public String content;

    public JXResponseEntity(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
