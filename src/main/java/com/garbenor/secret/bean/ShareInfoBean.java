package com.garbenor.secret.bean;

import java.util.List;

/**
 * Promotion statistics and the users registered through this user's invitation.
 */
public class ShareInfoBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Totals for the chosen range and overall.
     */
    public static class DataBean {
        public int promoteNum;
        public int promoteAllNum;
        public double rechargeSum;
        public double rechargeAllSum;
        public List<RegisterUserListBean> registerUserList;

        public int getPromoteNum() {
            return promoteNum;
        }

        public int getPromoteAllNum() {
            return promoteAllNum;
        }

        public double getRechargeSum() {
            return rechargeSum;
        }

        public double getRechargeAllSum() {
            return rechargeAllSum;
        }

        public List<RegisterUserListBean> getRegisterUserList() {
            return registerUserList;
        }

        /**
         * An invited user; addTime is epoch milliseconds as text.
         */
        public static class RegisterUserListBean {
            public String phone;
            public String nickname;
            public int sex;
            public String addTime;

            public String getPhone() {
                return phone;
            }

            public String getNickname() {
                return nickname;
            }

            public int getSex() {
                return sex;
            }

            public String getAddTime() {
                return addTime;
            }
        }
    }
}
