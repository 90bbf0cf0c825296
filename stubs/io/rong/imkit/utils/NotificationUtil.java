// Stands in for RongCloud IMKit 2.x (io.rong.imkit.utils), NotificationUtil: the ringer mode.
package io.rong.imkit.utils;

import android.content.Context;
import android.media.AudioManager;

public final class NotificationUtil {
    private NotificationUtil() {
    }

    public static int getRingerMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager == null ? AudioManager.RINGER_MODE_NORMAL : audioManager.getRingerMode();
    }
}
