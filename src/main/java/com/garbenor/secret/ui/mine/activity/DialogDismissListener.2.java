package com.garbenor.secret.ui.mine.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭弹窗
 */
final class DialogDismissListener implements View.OnClickListener {
    /**
     * Generic close button handler for a dialog created beforehand.
     */
    private final Dialog dialog;

    @Override
    public final void onClick(View it) {
        this.dialog.dismiss();
    }

    DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
