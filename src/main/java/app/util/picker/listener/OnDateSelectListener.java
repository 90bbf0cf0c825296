package app.util.picker.listener;

import android.view.View;

import java.util.Date;

/**
 * Called with the date the user confirmed in a date picker.
 */
public interface OnDateSelectListener {
    void onDateSelect(Date date, View v);
}
