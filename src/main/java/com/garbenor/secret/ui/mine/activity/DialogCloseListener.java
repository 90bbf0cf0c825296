/*
 * Dismisses the Dialog held in a shared ObjectRef when the view is clicked; the element is read at
 * click time, so it can be filled in after the listener is built.
 */
package com.garbenor.secret.ui.mine.activity;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class DialogCloseListener implements View.OnClickListener {
    public final /* synthetic */ ObjectRef $dialog;

    public DialogCloseListener(ObjectRef objectRef) {
        this.$dialog = objectRef;
    }

    @Override
    public final void onClick(View view) {
        ((Dialog) this.$dialog.element).dismiss();
    }
}
