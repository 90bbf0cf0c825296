package com.quavenia.im.chat.common.factory;

/**
 * Whether sent media are copied into the local media cache, so that they are not downloaded
 * again.
 */
public final class MediaSettings {

    public static boolean cacheEnabled = true;

    public static boolean isCacheEnabled() {
        return cacheEnabled;
    }
}
