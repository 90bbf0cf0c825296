/*
 * Dismisses the dialog kept in a shared Ref holder on click; it reads the holder only when
 * clicked, so it can be filled later.
 */
package com.garbenor.secret.ui.mine.activity;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref;

public final class MineMainActivity$DismissListener implements View.OnClickListener {

  public final Ref.ObjectRef $blackDialog;

  @Override
  public final void onClick(View it) {
    ((Dialog)this.$blackDialog.element).dismiss();
  }

  public MineMainActivity$DismissListener(Ref.ObjectRef blackDialog) {
    this.$blackDialog = blackDialog;
  }
}
