/*
 * Dismisses the dialog held in a shared Ref holder when clicked, reading the holder only at click
 * time, so the dialog only needs to be stored before a click.
 */
package com.garbenor.secret.ui.mine.activity;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref;

public final class MineDynActivity$RightDialogDismissListener implements View.OnClickListener {

  public final Ref.ObjectRef $rightDialog;

  @Override
  public final void onClick(View it) {
    ((Dialog)this.$rightDialog.element).dismiss();
  }

  public MineDynActivity$RightDialogDismissListener(Ref.ObjectRef rightDialog) {
    this.$rightDialog = rightDialog;
  }
}
