package com.quavenia.ui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public final class JXSmileUtils {

    /**
     * The text as a spannable for the conversation list. No emoticon images are shipped, so
     * emoticon codes stay as text.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
