package com.garbenor.secret.utils.EasePopup;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup a screen can show under a view, ask whether it is showing, and close.
 */
public interface EasyPopup {
    boolean isShowing();

    void dismiss();

    View getContentView();

    void showAsDropDown(View anchor);

    EasyPopup setOnDismissListener(PopupWindow.OnDismissListener onDismissListener);
}
