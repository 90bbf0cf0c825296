package com.garbenor.secret.bean;

/**
 * Album/contact unlock check: isPaid 1 means already unlocked; canNum free unlocks left.
 */
public class PhoneOneBean {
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

        public int getCanNum() {
            return canNum;
        }

        public int getIsVip() {
            return isVip;
        }

        public int getIsPaid() {
            return isPaid;
        }
    }
}
