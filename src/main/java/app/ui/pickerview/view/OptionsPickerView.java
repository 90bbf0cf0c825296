package app.ui.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.ui.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog of one or two number-picker wheels; the second wheel lists the entries that belong
 * to the first wheel's choice.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String titleText;
    private final int titleColor;
    private final int submitColor;
    private final int cancelColor;
    private final int bgColor;
    private List<T> options1Items = new ArrayList<>();
    private List<? extends List<T>> options2Items;
    private AlertDialog dialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String titleText, int titleColor,
                             int submitColor, int cancelColor, int bgColor) {
        this.context = context;
        this.listener = listener;
        this.titleText = titleText;
        this.titleColor = titleColor;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        this.bgColor = bgColor;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<? extends List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void show() {
        final LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        if (bgColor != 0) wheels.setBackgroundColor(bgColor);
        final NumberPicker wheel1 = new NumberPicker(context);
        final NumberPicker wheel2 = new NumberPicker(context);
        fill(wheel1, options1Items);
        wheels.addView(wheel1);
        if (options2Items != null) {
            fill(wheel2, options1Items.isEmpty() ? new ArrayList<T>() : options2Items.get(0));
            wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(wheel2, options2Items.get(newVal));
                }
            });
            wheels.addView(wheel2);
        }
        TextView title = new TextView(context);
        title.setText(titleText);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 30, 0, 30);
        if (titleColor != 0) title.setTextColor(titleColor);
        dialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (options1Items.isEmpty()) return;
                        int options2 = options2Items != null && wheel2.getMaxValue() >= 0 ? wheel2.getValue() : 0;
                        listener.onOptionsSelect(wheels, wheel1.getValue(), options2, 0);
                    }
                })
                .create();
        dialog.show();
        Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (submit != null && submitColor != 0) submit.setTextColor(submitColor);
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancel != null && cancelColor != 0) cancel.setTextColor(cancelColor);
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * An empty list leaves a wheel with a single blank entry.
     */
    private void fill(NumberPicker wheel, List<T> items) {
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(false);
    }
}
