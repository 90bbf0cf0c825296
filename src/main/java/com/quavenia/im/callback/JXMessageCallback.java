package com.quavenia.im.callback;

import com.quavenia.im.chat.common.message.JXMessage;

/**
 * Outcome of sending a message: delivered, failed with a code, or upload progress.
 */
public interface JXMessageCallback {

    void onSuccess(JXMessage message);

    void onError(JXMessage message, int errorCode, String error);

    void onTransfered(JXMessage message, long transferedCount, long totalSize);
}
