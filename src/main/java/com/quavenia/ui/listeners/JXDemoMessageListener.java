package com.quavenia.ui.listeners;

import com.quavenia.im.chat.common.message.JXMessage;

/**
 * A screen's view of send results, fed by JXNotifyManager.
 */
public interface JXDemoMessageListener {

    void onSuccess(JXMessage message);

    void onError(JXMessage message, int errorCode, String error);

    void onTransfered(JXMessage message, long transferedCount, long totalSize);
}
