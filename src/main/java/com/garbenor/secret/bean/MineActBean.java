package com.garbenor.secret.bean;

import java.util.List;

/**
 * A user's own activities.
 */
public class MineActBean {
    public List<ActBean> data;

    public List<ActBean> getData() {
        return data;
    }
}
