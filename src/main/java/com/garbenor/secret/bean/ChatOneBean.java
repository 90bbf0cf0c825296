package com.garbenor.secret.bean;

/**
 * Chat unlock check: isPaid 1 means already unlocked; canNum free unlocks left, money the price.
 */
public class ChatOneBean {
    public int code;
    public String msg;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The unlock state.
     */
    public static class DataBean {
        public int canNum;
        public int isVip;
        public int isPaid;
        public int money;

        public int getCanNum() {
            return canNum;
        }

        public int getIsVip() {
            return isVip;
        }

        public int getIsPaid() {
            return isPaid;
        }

        public int getMoney() {
            return money;
        }
    }
}
