package com.quavenia.im.chat.common.config;

import com.quavenia.im.chat.manager.JXConfigManager;

/**
 * Where files are uploaded; rebuilt for every new connection, since the server address may have
 * changed.
 */
public final class UploadConfig {

    public static UploadConfig instance;

    public String uploadUrl;

    public static synchronized UploadConfig getInstance() {
        if (instance == null) {
            instance = new UploadConfig();
            instance.uploadUrl = JXConfigManager.getInstance().getRequestUrl(JXUri.getUploadPath());
        }
        return instance;
    }

    public synchronized void reset() {
        instance = null;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
