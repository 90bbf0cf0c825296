/*
 * OK handler for the single-button dialog ChatOneObserver shows to non-VIP users with free
 * unlocks: it starts unlockChat for the observer's user, then dismisses the dialog while the
 * unlock request runs asynchronously.
 */
package com.garbenor.secret.ui.main;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class MainActivity$UnlockClickListener implements View.OnClickListener {
   public final MainActivity$ChatOneObserver this$0;
   public final ObjectRef $dialogRef;

   @Override
   public final void onClick(View it) {
      this.this$0.this$0.unlockChat(this.this$0.$beUserId, this.this$0.$nickName);
      Dialog dialog = (Dialog)this.$dialogRef.element;
      dialog.dismiss();
   }

   public MainActivity$UnlockClickListener(MainActivity$ChatOneObserver observer, ObjectRef dialogRef) {
      this.this$0 = observer;
      this.$dialogRef = dialogRef;
   }
}
