/*
 * Dismisses the dialog held in a shared Ref holder when clicked; it reads the holder at click
 * time, so the dialog must be stored there before any click arrives.
 */
package com.garbenor.secret.ui.mine.activity;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref;

public final class MineDynActivity$DialogDismissListener implements View.OnClickListener {

  public final Ref.ObjectRef $selectTypeDialog;

  @Override
  public final void onClick(View it) {
    ((Dialog)this.$selectTypeDialog.element).dismiss();
  }

  public MineDynActivity$DialogDismissListener(Ref.ObjectRef selectTypeDialog) {
    this.$selectTypeDialog = selectTypeDialog;
  }
}
