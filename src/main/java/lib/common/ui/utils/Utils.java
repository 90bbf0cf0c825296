package lib.common.ui.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version as the update check compares it.
 */
public class Utils {

    /**
     * The versionName of the installed app; "" when it has none.
     */
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
