package com.garbenor.secret.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Occupation or tag list. Tags of users and activities reuse DataBean.
 */
public class CareerBean {
    public int code;
    public String msg;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One entry; isCheck is the local selection state.
     */
    public static class DataBean implements Serializable {
        public int id;
        public String name;
        public String title;
        public boolean isCheck;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
