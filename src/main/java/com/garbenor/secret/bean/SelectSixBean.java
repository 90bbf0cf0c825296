package com.garbenor.secret.bean;

/**
 * Reply to setting the sex: the new user's id.
 */
public class SelectSixBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The user.
     */
    public static class DataBean {
        public int userId;

        public int getUserId() {
            return userId;
        }
    }
}
