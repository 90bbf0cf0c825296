package com.garbenor.secret.ui.pub;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref;

// Dismisses the dialog held by the reference, if one was set.
public final class DismissDialogListener implements View.OnClickListener {
   public final Ref.ObjectRef dialogRef;

   @Override
   public final void onClick(View view) {
      // The reference is read at click time, so a dialog stored after this listener was built is
      // still dismissed.
      Dialog dialog = (Dialog)this.dialogRef.element;
      if (dialog != null) {
         dialog.dismiss();
      }

   }

   public DismissDialogListener(Ref.ObjectRef dialogRef) {
      this.dialogRef = dialogRef;
   }
}
