/*
 * A date-change listener whose callback does nothing, so scrolling the picker has no effect; only
 * the selection callback updates the form.
 */
package com.garbenor.secret.ui.act;

import app.util.picker.listener.OnDateChangeListener;

import java.util.Date;

public final class NoOpTimeSelectListener implements OnDateChangeListener {
    public static final NoOpTimeSelectListener INSTANCE = new NoOpTimeSelectListener();

    @Override
    public final void onDateChanged(Date date) {
    }
}
