/*
 * Accepts the youth-mode prompt: storing isYouth as 1 is what showYouthModeDialog checks to skip
 * the prompt later, then the dialog is closed if its box has been filled.
 */
package com.garbenor.secret.ui.main;

import android.app.Dialog;
import android.view.View;

import app.store.UserStore;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class MainActivity$YouthModeOpenListener implements View.OnClickListener {
   public final ObjectRef $dialogRef;

   @Override
   public final void onClick(View v) {
      UserStore.INSTANCE.putString("isYouth", "1");
      Dialog dialog = (Dialog)this.$dialogRef.element;
      if (dialog != null) {
         dialog.dismiss();
      }

   }

   public MainActivity$YouthModeOpenListener(ObjectRef dialogRef) {
      this.$dialogRef = dialogRef;
   }
}
