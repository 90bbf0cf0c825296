package com.quavenia.im.chat;

import com.quavenia.im.chat.common.network.NetworkService;

/**
 * The SDK's background services; the network watcher is started on init.
 */
public final class JXCoreService {

    public static NetworkService networkService;

    public static synchronized NetworkService getNetworkService() {
        if (networkService == null) {
            networkService = new NetworkService();
        }
        return networkService;
    }
}
