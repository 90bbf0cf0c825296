package com.garbenor.secret.bean;

/**
 * Reply whose only fields read are code and msg.
 */
public class SimpleBean {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
