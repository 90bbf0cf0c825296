package com.garbenor.secret.bean;

import java.util.List;

/**
 * Banner list; each entry is an image with the title and content its detail page shows.
 */
public class BannerBean {
    public int code;
    public String msg;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One banner.
     */
    public static class DataBean {
        public String imageUrl;
        public String title;
        public String content;
        public String linkUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
