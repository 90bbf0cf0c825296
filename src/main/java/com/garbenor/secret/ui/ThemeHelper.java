package com.garbenor.secret.ui;

import android.content.Context;
import android.widget.TextView;

import app.act.ViewHelper;

/**
 * Styles a search filter tab like the activity list's filter tabs.
 */
public class ThemeHelper {

    public static void applyStyle(Context context, TextView textView, int colorRes, int backgroundRes, int paddingDp) {
        ViewHelper.showDialogAt(context, textView, colorRes, backgroundRes, paddingDp);
    }
}
