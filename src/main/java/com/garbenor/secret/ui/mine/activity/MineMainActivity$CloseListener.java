/*
 * Dismisses the dialog kept in a shared Ref holder on click; the holder is read only then, so it
 * can be filled after this listener is made.
 */
package com.garbenor.secret.ui.mine.activity;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref;

public final class MineMainActivity$CloseListener implements View.OnClickListener {

  public final Ref.ObjectRef $reportDialog;

  @Override
  public final void onClick(View it) {
    ((Dialog)this.$reportDialog.element).dismiss();
  }

  public MineMainActivity$CloseListener(Ref.ObjectRef reportDialog) {
    this.$reportDialog = reportDialog;
  }
}
