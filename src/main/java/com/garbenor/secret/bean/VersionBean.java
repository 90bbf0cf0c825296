package com.garbenor.secret.bean;

/**
 * Latest app version.
 */
public class VersionBean {
    public int code;
    public String msg;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * versions is the version name, linkUrl the download; isUpdate 1 means the update may be skipped.
     */
    public static class DataBean {
        public String versions;
        public String linkUrl;
        public int isUpdate;

        public String getVersions() {
            return versions;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public int getIsUpdate() {
            return isUpdate;
        }
    }
}
