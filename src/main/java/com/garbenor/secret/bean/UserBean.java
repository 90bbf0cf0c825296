package com.garbenor.secret.bean;

/**
 * A user's profile.
 */
public class UserBean {
    public int code;
    public String msg;
    public UserInfoBean data;

    public String getMsg() {
        return msg;
    }

    public UserInfoBean getData() {
        return data;
    }
}
