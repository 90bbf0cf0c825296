/*
 * Runnable that dismisses its dialog only if the dialog is still showing, so a delayed close does
 * nothing once the user has closed it.
 */
package com.garbenor.secret.ui.mine.activity;

import android.app.Dialog;

/**
 * 延时关闭提现申请已提交dialog
 */
final class DismissDialogTask implements Runnable {
    private final Dialog dialog;

    DismissDialogTask(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
