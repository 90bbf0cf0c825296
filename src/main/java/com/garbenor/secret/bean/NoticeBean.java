package com.garbenor.secret.bean;

import java.io.Serializable;
import java.util.List;

/**
 * System notices.
 */
public class NoticeBean {
    public int code;
    public String msg;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One notice; isLook 2 means read. Passed to the details screen as an extra.
     */
    public static class DataBean implements Serializable {
        public int id;
        public String title;
        public String content;
        public long addTime;
        public int isLook;
    }
}
