package com.garbenor.secret.bean;

import java.util.List;

/**
 * Black list: the users this user has blocked.
 */
public class BlackBean {
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A blocked user.
     */
    public static class DataBean {
        public int beUserId;
        public String avatar;
        public String nickname;

        public int getBeUserId() {
            return beUserId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
