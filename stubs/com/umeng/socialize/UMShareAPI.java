// Stands in for Umeng share (com.umeng.socialize), UMShareAPI: the third-party login it fronts
// (WeChat, QQ). The platform's answer comes from data it is given: a test's call to
// setPlatformInfo, or the system property "umeng.auth.<PLATFORM>" holding the user's fields as
// "uid=...&name=...&iconurl=...". With no data the platform is not available and the listener
// gets onError. Callbacks come on the main thread, as from the SDK.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> ACCOUNTS = new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** For tests: the user the platform answers with (keys as the SDK's: uid, name, iconurl, ...). */
    public static synchronized void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> info) {
        if (info == null) {
            ACCOUNTS.remove(platform);
        } else {
            ACCOUNTS.put(platform, new HashMap<String, String>(info));
        }
    }

    private static synchronized Map<String, String> accountOf(SHARE_MEDIA platform) {
        Map<String, String> info = ACCOUNTS.get(platform);
        if (info != null) {
            return new HashMap<String, String>(info);
        }
        String given = System.getProperty("umeng.auth." + platform.name());
        if (given == null || given.isEmpty()) {
            return null;
        }
        Map<String, String> parsed = new HashMap<String, String>();
        for (String pair : given.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                parsed.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return parsed;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> info = accountOf(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (info == null) {
                    listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                            new IllegalStateException("2008 no " + platform + " client available"));
                } else {
                    listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, info);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
