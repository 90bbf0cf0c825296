package app.util.picker.listener;

import java.util.Date;

/**
 * Called each time the date shown in a date picker changes, before it is confirmed.
 */
public interface OnDateChangeListener {
    void onDateChanged(Date date);
}
