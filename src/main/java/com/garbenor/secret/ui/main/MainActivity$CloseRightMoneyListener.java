/*
 * Dismisses the payment dialog from showPaymentDialog when iv_close_right_money is tapped; the box
 * is filled before this listener is attached.
 */
package com.garbenor.secret.ui.main;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class MainActivity$CloseRightMoneyListener implements View.OnClickListener {
   public final ObjectRef $view;

   @Override
   public final void onClick(View it) {
      ((Dialog)this.$view.element).dismiss();
   }

   public MainActivity$CloseRightMoneyListener(ObjectRef dialogRef) {
      this.$view = dialogRef;
   }
}
