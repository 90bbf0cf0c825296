/*
 * Handles the server reply to requestChatUnlock and decides what the user sees before a private
 * chat opens. The JSON becomes a ChatOneBean; a paid pairing opens the RongIM conversation at
 * once, otherwise the free-unlock count and VIP flag pick one of four dialogs. Each dialog sits in
 * an ObjectRef box that starts empty and is filled after the dialog is built. That box is shared
 * with the click listeners and the delayed runnable, which read it only when they fire and reach
 * back through this$0 to unlockChat, showPaymentDialog or the member screen.
 */
package com.garbenor.secret.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sinata.xldutils.activitys.BaseActivity;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.ChatOneBean;
import com.garbenor.secret.netUtls.MyObserver;
import app.dialog.DialogHelper;

import kotlin.jvm.internal.Ref.ObjectRef;

import app.init.SpannableBuilder;

public final class MainActivity$ChatOneObserver extends MyObserver {
   public final MainActivity this$0;
   /**
    * Target user id and nickname from requestChatUnlock; the helper listener classes read them
    * through this observer.
    */
   public final String $beUserId;
   public final String $nickName;

   @Override
   public void success(String responseString) {
      // Closes the loading dialog that requestChatUnlock opened, before any branch runs.
      this.this$0.dismissDialog();
      ChatOneBean bean = this.this$0.gson.fromJson(responseString, ChatOneBean.class);
      // isPaid equal to 1 needs nothing more, so the chat opens directly.
      if (bean.getData().isPaid == 1) {
         this.this$0.openRongConversation(this.$beUserId, this.$nickName);
      } else {
         // The listeners created below get this box before it is filled, but they read it at click
         // or run time, by which point it holds the shown dialog.
         ObjectRef dialogRef = new ObjectRef();
         dialogRef.element = null;
         ChatOneBean.DataBean data = bean.getData();
         Context context;
         // With canNum above 0 a free unlock is used through unlockChat, with no payment.
         if (data.getCanNum() > 0) {
            data = bean.getData();
            // VIP users get a plain text dialog that closes itself and unlocks the chat 3000 ms
            // later through DelayedUnlockRunnable, with no tap needed.
            if (data.getIsVip() == 1) {
               context = MainActivity.access$getMContext$p(this.this$0);
               String text = this.this$0.getString(R.string.vip_free_chat_hint);
               dialogRef.element = DialogHelper.INSTANCE.showTextDialog(context, text);
               new Handler(Looper.getMainLooper()).postDelayed(new MainActivity$DelayedUnlockRunnable(this, dialogRef), 3000L);
            } else {
               context = MainActivity.access$getMContext$p(this.this$0);
               data = bean.getData();
               // The count sits between two string resources; for canNum 2 the message is the
               // prefix text, then 2, then the suffix text.
               String message = this.this$0.getString(R.string.unlock_count_prefix) + data.getCanNum() + this.this$0.getString(R.string.unlock_count_suffix);
               String okText = this.this$0.getString(R.string.unlock_now);
               // Tapping OK runs UnlockClickListener, which calls unlockChat and then dismisses
               // this dialog.
               dialogRef.element = DialogHelper.INSTANCE.showSingleOkDialog(context, message, okText, new MainActivity$UnlockClickListener(this, dialogRef));
            }
         } else {
            // No free unlocks left: both layouts offer a pay button that leads to
            // showPaymentDialog.
            data = bean.getData();
            View view;
            TextView payView;
            if (data.getIsVip() == 1) {
               // VIP layout: tv_pay opens the payment dialog and tv_vip opens the member screen,
               // each after closing this dialog.
               Dialog dialog = DialogHelper.INSTANCE.createDialog(this.this$0, R.layout.dialog_wx);
               dialogRef.element = dialog;
               view = DialogHelper.INSTANCE.getDecorView(dialog);
               ((RelativeLayout)view.findViewById(R.id.ll_content_code)).setBackgroundResource(R.mipmap.chat_payment_vip);
               payView = (TextView)view.findViewById(R.id.tv_pay);
               // Indexes 5 to 7 of this text hold the characters 9.9; setSize is called with 5, 8
               // and 21.
               SpannableBuilder builder = SpannableBuilder.of("解锁私聊，9.9开启亲密之旅");
               builder.setSize(5, 8, 21);
               payView.setText(builder.build());
               ((TextView)view.findViewById(R.id.tv_pay)).setOnClickListener(new MainActivity$ChatPayClickListener(this, dialogRef));
               ((TextView)view.findViewById(R.id.tv_vip)).setOnClickListener(new MainActivity$VipMemberClickListener(this, dialogRef));
            } else {
               // Non-VIP layout: title and hint texts are replaced, tv_pay goes to the payment
               // dialog through CancelPayClickListener, and tv_vip gets new text and only closes
               // the dialog.
               Dialog dialog = DialogHelper.INSTANCE.createDialog(this.this$0, R.layout.dialog_wx_show);
               dialogRef.element = dialog;
               view = DialogHelper.INSTANCE.getDecorView(dialog);
               ((RelativeLayout)view.findViewById(R.id.ll_content_wx)).setBackgroundResource(R.mipmap.chat_payment_vx);
               TextView titleView = (TextView)view.findViewById(R.id.tv_title);
               titleView.setText("今日免费次数已用尽");
               TextView hintView = (TextView)view.findViewById(R.id.tv_wx_no);
               hintView.setText("直接充值9.9即可解锁私聊快快行动吧~");
               payView = (TextView)view.findViewById(R.id.tv_pay);
               SpannableBuilder builder = SpannableBuilder.of("解锁私聊，9.9开启亲密之旅");
               builder.setSize(5, 8, 21);
               payView.setText(builder.build());
               // tv_vip keeps its id but is relabelled; its handler below just dismisses the
               // dialog.
               TextView cancelView = (TextView)view.findViewById(R.id.tv_vip);
               cancelView.setText("取消");
               ((TextView)view.findViewById(R.id.tv_pay)).setOnClickListener(new MainActivity$CancelPayClickListener(this, dialogRef));
               ((TextView)view.findViewById(R.id.tv_vip)).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public final void onClick(View v) {
                     // The box was filled before this listener was attached, so the cast yields
                     // the shown dialog.
                     Dialog shown = (Dialog)dialogRef.element;
                     shown.dismiss();
                  }
               });
            }
         }
      }

   }

   /**
    * baseActivity goes to MyObserver while activity is what the callbacks act on;
    * requestChatUnlock passes the same MainActivity for both.
    */
   public MainActivity$ChatOneObserver(MainActivity activity, String beUserId, String nickName, BaseActivity baseActivity) {
      super(baseActivity);
      this.this$0 = activity;
      this.$beUserId = beUserId;
      this.$nickName = nickName;
   }
}
