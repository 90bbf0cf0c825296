/*
 * Posted by ChatOneObserver to run 3000 ms after a VIP with free unlocks sees the text dialog: it
 * closes that dialog, then calls unlockChat with the observer's stored user id and nickname.
 */
package com.garbenor.secret.ui.main;

import android.app.Dialog;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class MainActivity$DelayedUnlockRunnable implements Runnable {
   public final MainActivity$ChatOneObserver this$0;
   public final ObjectRef $dialogRef;

   @Override
   public final void run() {
      Dialog dialog = (Dialog)this.$dialogRef.element;
      dialog.dismiss();
      this.this$0.this$0.unlockChat(this.this$0.$beUserId, this.this$0.$nickName);
   }

   public MainActivity$DelayedUnlockRunnable(MainActivity$ChatOneObserver observer, ObjectRef dialogRef) {
      this.this$0 = observer;
      this.$dialogRef = dialogRef;
   }
}
