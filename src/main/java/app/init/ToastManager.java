/*
 * Shows short messages through one shared Toast, so each new text replaces the old one instead of
 * queuing. Each getInstance call puts a fresh Toast, built on the application context, into the
 * single instance. show limits how often the toast is displayed to at most once per second.
 */
package app.init;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast管理类，防止出现toast重复问题
 */
public class ToastManager {

    public Toast toast = null;

    public static long lastShowTime = 0;


    public static ToastManager getInstance(Context context) {
        return ToastManager.Holder.getInstance(context);
    }


    public static class Holder {
        public final static ToastManager INSTANCE = new ToastManager();

        public static ToastManager getInstance(Context context) {
            return createInstance(context);
        }

        public static ToastManager createInstance(Context context) {
            ToastManager.setToast(INSTANCE, Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT));
            return INSTANCE;
        }

    }

    public static Toast setToast(ToastManager toastManager, Toast toast) {
        toastManager.toast = toast;
        return toast;
    }

    public void show(String msg) {
        if (lastShowTime == 0) {
            toast.setText(msg);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            long nowTime = System.currentTimeMillis();
            toast.setText(msg);
            // Within one second the text of the current toast still changes, but show is skipped
            // and the timer keeps its value. For example, calls at 0, 600 and 1100 ms display at 0
            // and 1100.
            if (nowTime - lastShowTime > 1000) {
                toast.show();
                lastShowTime = nowTime;
            }
        }
    }
}
