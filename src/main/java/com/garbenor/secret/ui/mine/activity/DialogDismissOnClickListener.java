/*
 * Click listener that dismisses whatever the shared ObjectRef holds when the click arrives; a null
 * or non-Dialog element makes the click throw.
 */
package com.garbenor.secret.ui.mine.activity;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref.ObjectRef;

/**
 *
 *  隐藏
 */
public final class DialogDismissOnClickListener implements View.OnClickListener {
    public final /* synthetic */ ObjectRef $dialog;

    public DialogDismissOnClickListener(ObjectRef objectRef) {
        this.$dialog = objectRef;
    }

    @Override
    public final void onClick(View view) {
        ((Dialog) this.$dialog.element).dismiss();
    }
}
