package com.quavenia.im.chat.common.entity;

/**
 * Customer-service settings of a sub-organisation, read from the REST interface.
 */
public class JXMcsSettings {
    public boolean chatStateEnabled;
    public int workgroupType;
    public int appChannelType;

    public boolean isChatStateEnabled() {
        return chatStateEnabled;
    }

    public int getWorkgroupType() {
        return workgroupType;
    }

    public int getAppChannelType() {
        return appChannelType;
    }
}
