/*
 * Stateless click listener whose one shared INSTANCE ignores every click.
 */
package com.garbenor.secret.ui.mine.activity;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public final void onClick(View view) {
    }
}
