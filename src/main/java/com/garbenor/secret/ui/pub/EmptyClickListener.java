/*
 * A single shared OnClickListener whose click does nothing, passed where a listener is required
 * but no action is wanted.
 */
package com.garbenor.secret.ui.pub;

import android.view.View;

// 空点击事件,什么也不做
public final class EmptyClickListener implements View.OnClickListener {
    public static final EmptyClickListener INSTANCE;

    static {
        EmptyClickListener emptyClickListener = new EmptyClickListener();
        INSTANCE = emptyClickListener;
    }

    public final void onClick(View it) {
    }
}
