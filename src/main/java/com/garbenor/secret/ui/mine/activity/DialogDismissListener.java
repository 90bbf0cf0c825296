/*
 * Click listener that dismisses the Dialog held in a shared ObjectRef, read at click time.
 */
package com.garbenor.secret.ui.mine.activity;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class DialogDismissListener implements View.OnClickListener {
    public final /* synthetic */ ObjectRef $dialog;

    public DialogDismissListener(ObjectRef objectRef) {
        this.$dialog = objectRef;
    }

    /**
     * 关闭弹窗: a dialog created beforehand.
     */
    DialogDismissListener(Dialog dialog) {
        // A fresh ObjectRef is created and filled here, so callers that already have a Dialog need
        // no holder of their own.
        this(new ObjectRef());
        this.$dialog.element = dialog;
    }

    @Override
    public final void onClick(View view) {
        ((Dialog) this.$dialog.element).dismiss();
    }
}
