/*
 * A click listener that closes the dialog it was built with; the invite screen attaches it to the
 * rule dialog's OK button.
 */
package com.garbenor.secret.ui.main;

import android.app.Dialog;
import android.view.View;

public final class DismissOnClickListener   implements View.OnClickListener {
    @Override

    public final  void onClick(View view) {
      dialog.dismiss();
    }

    public final Dialog dialog;

    public DismissOnClickListener(Dialog dialog) {
        super();
        this.dialog = dialog;
    }

}
