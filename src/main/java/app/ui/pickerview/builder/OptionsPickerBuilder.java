package app.ui.pickerview.builder;

import android.content.Context;

import app.ui.pickerview.listener.OnOptionsSelectListener;
import app.ui.pickerview.view.OptionsPickerView;

/**
 * Builds a wheel picker of one or two linked columns; the choice goes to the listener.
 */
public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private String titleText = "";
    private int titleColor;
    private int submitColor;
    private int cancelColor;
    private int bgColor;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    /**
     * The wheels keep their own divider; the colour is not used.
     */
    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        return this;
    }

    /**
     * The columns come from the lists given to setPicker.
     */
    public <T> OptionsPickerView<T> build(int columns) {
        return new OptionsPickerView<T>(context, listener, titleText, titleColor, submitColor, cancelColor, bgColor);
    }
}
