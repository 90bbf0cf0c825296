package com.garbenor.secret.bean;

import java.util.List;

/**
 * Visitor history: the users who viewed this user.
 */
public class HistoryBean {
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One visit.
     */
    public static class DataBean {
        public int userId;
        public String avatar;
        public String nickname;
        public long addTime;
        public int isVip;
        public int isGoddess;
        public int sex;
    }
}
