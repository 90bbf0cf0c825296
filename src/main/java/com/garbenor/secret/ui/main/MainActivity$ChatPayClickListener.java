/*
 * Pay-button handler for the VIP dialog ChatOneObserver shows when no free unlocks are left: it
 * dismisses that dialog, then opens showPaymentDialog for the observer's target user.
 */
package com.garbenor.secret.ui.main;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class MainActivity$ChatPayClickListener implements View.OnClickListener {
   public final MainActivity$ChatOneObserver this$0;
   public final ObjectRef $dialogRef;

   @Override
   public final void onClick(View it) {
      Dialog dialog = (Dialog)this.$dialogRef.element;
      dialog.dismiss();
      this.this$0.this$0.showPaymentDialog(this.this$0.$beUserId);
   }

   public MainActivity$ChatPayClickListener(MainActivity$ChatOneObserver observer, ObjectRef dialogRef) {
      this.this$0 = observer;
      this.$dialogRef = dialogRef;
   }
}
