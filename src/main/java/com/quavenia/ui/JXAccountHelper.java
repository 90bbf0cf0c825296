package com.quavenia.ui;

import com.quavenia.im.chat.common.entity.JXCustomerConfig;
import com.quavenia.im.chat.manager.JXImManager;

public final class JXAccountHelper {

    /**
     * The app user's id given as the customer config's cid, or null when no config was set.
     */
    public static String getCustomerConfigCid() {
        JXCustomerConfig config = JXImManager.Config.getInstance().getCustomerConfig();
        return config == null ? null : config.getCid();
    }
}
