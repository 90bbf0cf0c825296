package com.quavenia.im.chat.common.config;

import com.quavenia.im.chat.manager.JXConfigManager;

/**
 * Paths of the REST interface, relative to the server address; JXConfigManager.getRequestUrl
 * makes them absolute.
 */
public final class JXUri {

    public static String getAppPath() {
        return "/rest/" + JXConfigManager.getInstance().getOrgName() + "/" + JXConfigManager.getInstance().getAppName();
    }

    public static String getTokenPath() {
        return getAppPath() + "/token";
    }

    public static String getUploadPath() {
        return getAppPath() + "/files";
    }

    public static String getSuborgConfigPath(String suborgId) {
        return getAppPath() + "/suborg/" + suborgId + "/config";
    }

    public static String getSuborgSettingsPath(String suborgId) {
        return getAppPath() + "/suborg/" + suborgId + "/settings";
    }

    public static String getWorkgroupsPath() {
        return getAppPath() + "/workgroups";
    }

    public static String getImRoutesPath() {
        return getAppPath() + "/imroutes";
    }

    public static String getExclusiveAgentPath(String suborgId) {
        return getAppPath() + "/exclusiveAgent?suborgId=" + suborgId;
    }

    public static String getCountOpenSatisfyPath() {
        return getAppPath() + "/satisfy/open";
    }

    public static String getChatLogPath(String visitor, String appName) {
        return "/rest/" + JXConfigManager.getInstance().getOrgName() + "/" + appName + "/chatlogs/" + visitor;
    }

    public String getChatroomUrl() {
        return getAppPath() + "/chatrooms";
    }

    public String getMessageBoxUnreadCountUri() {
        return getAppPath() + "/messagebox/unreadcount";
    }

    public String getMessageBoxMessagesUri() {
        return getAppPath() + "/messagebox/messages";
    }
}
