package com.garbenor.secret.bean;

import java.util.List;

/**
 * Interaction messages: praises, comments and joins on activities.
 */
public class InteractionBean {
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One interaction; type 1/2/3 picks the kind, activeId the activity, userId the other user.
     */
    public static class DataBean {
        public int id;
        public int type;
        public int activeType;
        public int activeId;
        public int userId;
        public String avatar;
        public String nickname;
        public long addTime;
    }
}
