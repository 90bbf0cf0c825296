package com.garbenor.secret.bean;

/**
 * Rich-text page (agreements, rules, about).
 */
public class HtmlBean {
    public int code;
    public String msg;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The HTML of the page.
     */
    public static class DataBean {
        public String content;

        public String getContent() {
            return content;
        }
    }
}
