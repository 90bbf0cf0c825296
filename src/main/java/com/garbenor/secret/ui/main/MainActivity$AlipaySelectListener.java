/*
 * Click handler for the first payment choice in the dialog built by showPaymentDialog. It writes 1
 * into the shared pay-type box, marks view_select_alipay selected and clears the selection on
 * view_select_vx.
 */
package com.garbenor.secret.ui.main;

import android.view.View;

import com.garbenor.secret.R;

import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class MainActivity$AlipaySelectListener implements View.OnClickListener {
   public final IntRef $payType;
   public final ObjectRef $view;

   @Override
   public final void onClick(View it) {
      // The confirm button reads this box only when tapped, so the row tapped last decides the
      // payType sent to createUnlockOrder.
      this.$payType.element = 1;
      View alipayView = ((View)this.$view.element).findViewById(R.id.view_select_alipay);
      alipayView.setSelected(true);
      View wechatView = ((View)this.$view.element).findViewById(R.id.view_select_vx);
      wechatView.setSelected(false);
   }

   public MainActivity$AlipaySelectListener(IntRef payType, ObjectRef view) {
      this.$payType = payType;
      this.$view = view;
   }
}
