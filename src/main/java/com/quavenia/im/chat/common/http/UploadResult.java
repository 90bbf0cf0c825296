package com.quavenia.im.chat.common.http;

/**
 * The upload answer: code 10000 on success, the file's URL, its expiry and an optional text.
 */
public class UploadResult {
    public int code;
    public String url;
    public String text;
    public long expiredTime;

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public long getExpiredTime() {
        return expiredTime;
    }
}
