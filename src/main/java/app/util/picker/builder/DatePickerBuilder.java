package app.util.picker.builder;

import android.content.Context;

import app.util.picker.DatePickerView;
import app.util.picker.listener.OnDateChangeListener;
import app.util.picker.listener.OnDateSelectListener;

import java.util.Calendar;

/**
 * Builds a date picker dialog; the confirmed date goes to the listener.
 */
public class DatePickerBuilder {
    private final Context context;
    private final OnDateSelectListener listener;
    private OnDateChangeListener dateChangeListener;
    private String titleText = "";
    private String submitText = "确定";
    private int titleColor;
    private int titleBgColor;
    private int submitColor;
    private int cancelColor;
    private int bgColor;
    private Calendar startDate;
    private Calendar endDate;
    private Calendar selectedDate;

    public DatePickerBuilder(Context context, OnDateSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public DatePickerBuilder setDateChangeListener(OnDateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
        return this;
    }

    public DatePickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public DatePickerBuilder setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public DatePickerBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public DatePickerBuilder setTitleBgColor(int titleBgColor) {
        this.titleBgColor = titleBgColor;
        return this;
    }

    public DatePickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public DatePickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public DatePickerBuilder setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    /**
     * The wheels keep their own colours and line spacing; this and the next three setters do not
     * change them.
     */
    public DatePickerBuilder setTextColor(int textColor) {
        return this;
    }

    public DatePickerBuilder setAccentColor(int accentColor) {
        return this;
    }

    public DatePickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        return this;
    }

    public DatePickerBuilder setLineSpacing(float lineSpacingMultiplier) {
        return setLineSpacingMultiplier(lineSpacingMultiplier);
    }

    /**
     * Either end may be null for an open range.
     */
    public DatePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public DatePickerBuilder setDateRange(Calendar startDate, Calendar endDate) {
        return setRangeDate(startDate, endDate);
    }

    public DatePickerBuilder setDate(Calendar selectedDate) {
        this.selectedDate = selectedDate;
        return this;
    }

    public DatePickerBuilder setSelectedDate(Calendar selectedDate) {
        return setDate(selectedDate);
    }

    public DatePickerView build() {
        return new DatePickerView(context, listener, dateChangeListener, titleText, titleColor, titleBgColor, submitText,
                submitColor, cancelColor, bgColor, startDate, endDate, selectedDate);
    }
}
