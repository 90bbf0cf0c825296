/*
 * Send callback for RongIM messages that only checks that each argument is non-null, and otherwise
 * does nothing on attach, error or success.
 */
package com.garbenor.secret.ui.mine.activity;

import kotlin.jvm.internal.Intrinsics;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public final class SendMessageCallback implements IRongCallback.ISendMessageCallback {
    @Override
    public void onAttached(Message message) {
        Intrinsics.checkNotNullParameter(message, "message");
    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        // A send error is neither reported nor retried; only the null checks on message and
        // errorCode run.
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");
    }

    @Override
    public void onSuccess(Message message) {
        Intrinsics.checkNotNullParameter(message, "message");
    }
}
