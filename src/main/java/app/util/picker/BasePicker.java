package app.util.picker;

import android.app.Dialog;

/**
 * A picker shown as a dialog.
 */
public class BasePicker {
    protected Dialog dialog;

    public void show() {
        if (dialog != null) dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
