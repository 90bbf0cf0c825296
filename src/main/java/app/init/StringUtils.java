/*
 * Treats a string as blank when it is null, empty, or the literal text "null".
 */
package app.init;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isNullOrEmpty(CharSequence s) {
        return TextUtils.isEmpty(s) || TextUtils.equals(s, "null");
    }
}
