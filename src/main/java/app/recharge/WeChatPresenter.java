package app.recharge;

import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * Presenter handed to the image picker: the picker's own WeChat-style screens, unchanged.
 */
public class WeChatPresenter implements IPickerPresenter {
}
