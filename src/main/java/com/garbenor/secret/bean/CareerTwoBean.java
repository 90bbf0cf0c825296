package com.garbenor.secret.bean;

import java.util.List;

/**
 * Second-level occupations of one first-level occupation.
 */
public class CareerTwoBean {
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One occupation; oneId is its first-level parent.
     */
    public static class DataBean {
        public int id;
        public int oneId;
        public String name;

        public int getId() {
            return id;
        }

        public int getOneId() {
            return oneId;
        }

        public String getName() {
            return name;
        }
    }
}
