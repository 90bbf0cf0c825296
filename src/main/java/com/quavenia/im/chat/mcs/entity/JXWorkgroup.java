package com.quavenia.im.chat.mcs.entity;

/**
 * A customer-service skills group: its id (workgroup name) and the name shown to visitors.
 */
public class JXWorkgroup {
    public String mcsId;
    public String displayName;

    public JXWorkgroup(String mcsId, String displayName) {
        this.mcsId = mcsId;
        this.displayName = displayName;
    }

    public String getMcsId() {
        return mcsId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
