package com.garbenor.secret.utils.citypickerview;

import android.content.Context;

/**
 * City picker of a screen: bound to the screen with init (or attach) before it is shown. The
 * provinces and cities themselves are shown through DialogHelper.showAreaPicker.
 */
public class CityPickerView {
    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public void attach(Context context) {
        init(context);
    }
}
