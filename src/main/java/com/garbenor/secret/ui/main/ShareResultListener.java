/*
 * Share callback that logs the platform on success and the error message on failure, both under
 * the tag "TAG"; start and cancel do nothing.
 */
package com.garbenor.secret.ui.main;

import android.util.Log;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public final class ShareResultListener   implements UMShareListener {
    @Override

    public final  void onStart(SHARE_MEDIA platform) {
    }

    @Override

    public final  void onResult(SHARE_MEDIA platform) {
        Log.d("TAG", String.valueOf(platform));
    }

    @Override

    public final  void onError(SHARE_MEDIA platform, Throwable error) {
      Log.d("TAG", String.valueOf(error.getMessage()));
    }

    @Override

    public final  void onCancel(SHARE_MEDIA platform) {
    }

}
