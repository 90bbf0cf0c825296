package com.garbenor.secret.bean;

/**
 * Result of the face comparison for the real-person check.
 */
public class CerBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * isResult is true when the faces match.
     */
    public static class DataBean {
        public boolean isResult;
    }
}
