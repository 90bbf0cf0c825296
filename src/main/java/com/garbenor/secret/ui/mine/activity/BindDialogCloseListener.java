/*
 * Click listener that dismisses whatever dialog the shared ObjectRef holds when the click happens,
 * casting its element to Dialog.
 */
package com.garbenor.secret.ui.mine.activity;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * 关闭绑定支付宝dialog
 */
final class BindDialogCloseListener implements View.OnClickListener {
    private final ObjectRef dialogRef;

    @Override
    public final void onClick(View it) {
        ((Dialog) dialogRef.element).dismiss();
    }

    BindDialogCloseListener(ObjectRef objectRef) {
        this.dialogRef = objectRef;
    }
}
