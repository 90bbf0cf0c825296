/*
 * Click listener that dismisses whatever Dialog the shared reference holds at click time, so it
 * can be built before the dialog it closes exists.
 */
package com.garbenor.secret.ui.pub;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class DismissDialogListener implements OnClickListener {
   public final ObjectRef dialogRef;

   @Override
   public final void onClick(View it) {
      Dialog dialog = (Dialog)this.dialogRef.element;
      if(dialog != null) {
         dialog.dismiss();
      }

   }

   public DismissDialogListener(ObjectRef dialogRef) {
      this.dialogRef = dialogRef;
   }
}
