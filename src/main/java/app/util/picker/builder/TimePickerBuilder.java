package app.util.picker.builder;

import android.content.Context;

import app.util.picker.listener.OnDateSelectListener;

/**
 * The date picker builder under the name the birthday screens use.
 */
public class TimePickerBuilder extends DatePickerBuilder {

    public TimePickerBuilder(Context context, OnDateSelectListener listener) {
        super(context, listener);
    }
}
