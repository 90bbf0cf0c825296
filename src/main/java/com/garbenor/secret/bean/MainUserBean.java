package com.garbenor.secret.bean;

import java.util.List;

/**
 * Home user list.
 */
public class MainUserBean {
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One user card; newDate is the last activity in epoch milliseconds.
     */
    public static class DataBean {
        public int id;
        public int sex;
        public int age;
        public String avatar;
        public String nickname;
        public double distance;
        public int isHideDistance;
        public String cityName;
        public String ageStr;
        public String identity;
        public String principleStr;
        public int isBeckoning;
        public int isGoddess;
        public int isVip;
        public int authType;
        public String photoNum;
        public long newDate;
    }
}
