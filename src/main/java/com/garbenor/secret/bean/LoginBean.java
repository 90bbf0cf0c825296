package com.garbenor.secret.bean;

/**
 * Login reply; on the registration codes data holds the user as far as registered.
 */
public class LoginBean {
    public int code;
    public String msg;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The user.
     */
    public static class DataBean {
        public int userId;
        public String phone;
        public int sex;
    }
}
