package com.garbenor.secret.bean;

import java.util.List;

/**
 * Wallet records.
 */
public class WalletListBean {
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One record; state 1 is income, else expense.
     */
    public static class DataBean {
        public int money;
        public String reason;
        public long addTime;
        public int state;

        public int getMoney() {
            return money;
        }

        public String getReason() {
            return reason;
        }

        public long getAddTime() {
            return addTime;
        }

        public int getState() {
            return state;
        }
    }
}
