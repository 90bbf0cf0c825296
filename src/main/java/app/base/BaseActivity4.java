/*
 * Starts a social-platform request through the UMeng share SDK and handles its callbacks. share
 * records the chosen platform and asks the SDK for that platform's user info, with this activity
 * as the listener. The reply returns through onActivityResult, which passes it to the SDK, and
 * then arrives at onComplete, onCancel or onError.
 */
package app.base;

import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public abstract class BaseActivity4 extends BaseActivity3
        implements UMAuthListener {
    public SHARE_MEDIA shareMedia;
    public int shareRetryCount;

    public final void share(SHARE_MEDIA shareMedia) {
        this.shareMedia = shareMedia;
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.getPlatformInfo(this, shareMedia, this);
    }

    /**
     * Asks the platform to authorize this app; the outcome arrives in onComplete, onCancel or
     * onError like share's.
     */
    public final void authorize(SHARE_MEDIA shareMedia) {
        share(shareMedia);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the platform app's reply to the SDK so it can call back into this activity's
        // listener methods.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        // The 0 here is Toast.LENGTH_SHORT.
        Toast toast = Toast.makeText(this, "已取消", 0);
        toast.show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
        // shareMedia is set only by share, so an error before any share from this activity is
        // ignored.
        if (this.shareMedia != null) {
            // retry up to three times before giving up
            ++this.shareRetryCount;
            // Errors one to three each repeat the same request. The fourth error resets the count
            // to 0 and shows the failure toast, so the next round starts again from zero.
            if (this.shareRetryCount <= 3) {
                this.share(this.shareMedia);
            } else {
                this.shareRetryCount = 0;
                Toast toast = Toast.makeText(this, "失败，请重试", 0);
                toast.show();
            }

        }
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }
}
