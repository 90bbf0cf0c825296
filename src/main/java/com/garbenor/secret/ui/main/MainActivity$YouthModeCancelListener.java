/*
 * Declines the youth-mode prompt by closing it without storing anything, so showYouthModeDialog
 * shows the prompt again the next time it runs.
 */
package com.garbenor.secret.ui.main;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class MainActivity$YouthModeCancelListener implements View.OnClickListener {
   public final ObjectRef $dialogRef;

   @Override
   public final void onClick(View v) {
      Dialog dialog = (Dialog)this.$dialogRef.element;
      if (dialog != null) {
         dialog.dismiss();
      }

   }

   public MainActivity$YouthModeCancelListener(ObjectRef dialogRef) {
      this.$dialogRef = dialogRef;
   }
}
