package app.recharge;

import android.content.Context;
import android.widget.Toast;

import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * Presenter handed to the image picker: the picker's own WeChat-style screens, with its messages
 * (e.g. "at most 9 photos") shown as toasts.
 */
public class WeChatPresenter implements IPickerPresenter {

    @Override
    public void tip(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
