// Stands in for YImagePicker (com.ypx.imagepicker), presenter.IPickerPresenter: what the app's
// presenter does for the picker; here, tell the user something.
package com.ypx.imagepicker.presenter;

import android.content.Context;

import java.io.Serializable;

public interface IPickerPresenter extends Serializable {
    void tip(Context context, String msg);
}
