package com.garbenor.secret.bean;

import java.util.List;

/**
 * VIP packages.
 */
public class MemberSetMealBean {
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One package and its prices.
     */
    public static class DataBean {
        public int id;
        public String name;
        public int buyPrice;
        public int originalPrice;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getBuyPrice() {
            return buyPrice;
        }

        public int getOriginalPrice() {
            return originalPrice;
        }
    }
}
