package com.quavenia.im.chat.common.config;

public final class ConfigConstants {

    /**
     * The XMPP resource the SDK logs in with.
     */
    public static final String RESOURCE = "jx_android";
}
