package app.util.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import app.util.picker.listener.OnDateChangeListener;
import app.util.picker.listener.OnDateSelectListener;

import java.util.Calendar;

/**
 * Date picker dialog: a title, the date wheels (limited to the range when one is set) and a
 * confirm button that reports the chosen date.
 */
public class DatePickerView extends BasePicker {

    public DatePickerView(Context context, final OnDateSelectListener listener, final OnDateChangeListener changeListener,
                          String titleText, int titleColor, int titleBgColor, String submitText, int submitColor,
                          int cancelColor, int bgColor, Calendar startDate, Calendar endDate, Calendar selectedDate) {
        final DatePicker datePicker = new DatePicker(context);
        if (bgColor != 0) datePicker.setBackgroundColor(bgColor);
        if (startDate != null) datePicker.setMinDate(startDate.getTimeInMillis());
        if (endDate != null) datePicker.setMaxDate(endDate.getTimeInMillis());
        Calendar shown = selectedDate != null ? selectedDate : Calendar.getInstance();
        datePicker.init(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (changeListener != null) changeListener.onDateChanged(dateOf(view));
                    }
                });
        TextView title = new TextView(context);
        title.setText(titleText);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 30, 0, 30);
        if (titleColor != 0) title.setTextColor(titleColor);
        if (titleBgColor != 0) title.setBackgroundColor(titleBgColor);
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(datePicker)
                .setNegativeButton("取消", null)
                .setPositiveButton(submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onDateSelect(dateOf(datePicker), datePicker);
                    }
                })
                .create();
        final int submit = submitColor;
        final int cancel = cancelColor;
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                Button submitButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (submitButton != null && submit != 0) submitButton.setTextColor(submit);
                Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (cancelButton != null && cancel != 0) cancelButton.setTextColor(cancel);
            }
        });
        dialog = alertDialog;
    }

    private static java.util.Date dateOf(DatePicker picker) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar.getTime();
    }
}
