package app.init;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Small app-wide actions: dialing a number and logging.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Records a URL a web page navigates to.
     */
    public static void handleUrl(String url) {
        log(url);
    }

    public static void reportError(Throwable e) {
        Log.e(TAG, "request failed", e);
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
