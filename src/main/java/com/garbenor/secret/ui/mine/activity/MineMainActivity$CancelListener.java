/*
 * Dismisses the dialog kept in a shared Ref holder, reading the holder at click time, so the
 * dialog must be stored before a click arrives.
 */
package com.garbenor.secret.ui.mine.activity;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref;

public final class MineMainActivity$CancelListener implements View.OnClickListener {

  public final Ref.ObjectRef $cancelBlackDialog;

  @Override
  public final void onClick(View it) {
    ((Dialog)this.$cancelBlackDialog.element).dismiss();
  }

  public MineMainActivity$CancelListener(Ref.ObjectRef cancelBlackDialog) {
    this.$cancelBlackDialog = cancelBlackDialog;
  }
}
