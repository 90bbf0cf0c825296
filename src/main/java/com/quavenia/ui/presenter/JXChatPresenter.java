package com.quavenia.ui.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class JXChatPresenter {

    public Context context;

    public JXChatPresenter(Context context) {
        this.context = context;
    }

    /**
     * Puts the text on the clipboard.
     */
    public void copyTextMessage(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("message", text));
        }
    }
}
