/*
 * Member-button handler for the VIP dialog ChatOneObserver shows when no free unlocks are left: it
 * closes that dialog and starts MineMemberActivity through Anko's start helper.
 */
package com.garbenor.secret.ui.main;

import android.app.Dialog;
import android.view.View;

import com.garbenor.secret.ui.mine.activity.MineMemberActivity;

import kotlin.Pair;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.jetbrains.anko.internals.AnkoInternals;

public final class MainActivity$VipMemberClickListener implements View.OnClickListener {
   public final MainActivity$ChatOneObserver this$0;
   public final ObjectRef $dialogRef;

   @Override
   public final void onClick(View it) {
      Dialog dialog = (Dialog)this.$dialogRef.element;
      dialog.dismiss();
      // The empty Pair array means the started intent carries no extras.
      AnkoInternals.internalStartActivity(this.this$0.this$0, MineMemberActivity.class, new Pair[0]);
   }

   public MainActivity$VipMemberClickListener(MainActivity$ChatOneObserver observer, ObjectRef dialogRef) {
      this.this$0 = observer;
      this.$dialogRef = dialogRef;
   }
}
