/*
 * Click handler for the second payment choice in showPaymentDialog: it writes 2 into the shared
 * pay-type box and moves the selection from view_select_alipay to view_select_vx.
 */
package com.garbenor.secret.ui.main;

import android.view.View;

import com.garbenor.secret.R;

import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class MainActivity$WechatSelectListener implements View.OnClickListener {
   public final IntRef $payType;
   public final ObjectRef $view;

   @Override
   public final void onClick(View it) {
      // createUnlockOrder treats any payType other than 1 as WeChat Pay and hands the order to
      // WXPayEntryActivity.
      this.$payType.element = 2;
      View alipayView = ((View)this.$view.element).findViewById(R.id.view_select_alipay);
      alipayView.setSelected(false);
      View wechatView = ((View)this.$view.element).findViewById(R.id.view_select_vx);
      wechatView.setSelected(true);
   }

   public MainActivity$WechatSelectListener(IntRef payType, ObjectRef view) {
      this.$payType = payType;
      this.$view = view;
   }
}
