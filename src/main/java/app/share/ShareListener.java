/*
 * Umeng share callback that logs the platform on success and the exception message on error under
 * the tag TAG, and ignores cancel and start.
 */
package app.share;

import android.util.Log;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public final class ShareListener implements UMShareListener {

    public  void onResult(SHARE_MEDIA platform) {
        Log.d("TAG", "" + platform);
    }

    public void onError(SHARE_MEDIA platform, Throwable t) {
        Log.d("TAG", "" + t.getMessage());
    }

    public void onCancel(SHARE_MEDIA platform) {
    }

    public void onStart(SHARE_MEDIA platform) {
    }
}
