// Stands in for Umeng share (com.umeng.socialize), ShareAction. No platform client runs here: a
// share with a platform and media is handed over to the platform's client (an ACTION_SEND intent
// for WeChat or QQ, a link's text in EXTRA_TEXT, a picture's PNG file in EXTRA_STREAM) and
// reported to the app's listener as sent (onStart, then onResult); one without them reports
// onError. Callbacks come on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private ShareContent content;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setShareContent(ShareContent content) {
        this.content = content;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final SHARE_MEDIA platform = this.platform;
        final UMShareListener callback = this.callback;
        final boolean complete = platform != null && content != null && content.mMedia != null;
        final Intent handover = new Intent(Intent.ACTION_SEND)
                .setPackage(platform == SHARE_MEDIA.QQ ? "com.tencent.mobileqq" : "com.tencent.mm");
        if (complete && content.mMedia instanceof UMWeb) {
            handover.setType("text/plain").putExtra(Intent.EXTRA_TEXT, content.mMedia.toString());
        } else if (complete) {
            handover.setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(((UMImage) content.mMedia).toFile(activity)));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!complete) {
                    if (callback != null) {
                        callback.onError(platform, new IllegalArgumentException("share needs a platform and media"));
                    }
                    return;
                }
                activity.startActivity(handover);
                if (callback != null) {
                    callback.onStart(platform);
                    callback.onResult(platform);
                }
            }
        });
    }
}
