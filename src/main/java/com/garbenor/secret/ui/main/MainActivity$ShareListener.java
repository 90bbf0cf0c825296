/*
 * Umeng share callback used by shareToPlatform: the result platform and any error message go to
 * the debug log under tag TAG, while start and cancel do nothing.
 */
package com.garbenor.secret.ui.main;

import android.util.Log;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public final class MainActivity$ShareListener implements UMShareListener {
   @Override
   public void onStart(SHARE_MEDIA share_media) {
   }

   @Override
   public void onResult(SHARE_MEDIA share_media) {
      Log.d("TAG", String.valueOf(share_media));
   }

   @Override
   public void onError(SHARE_MEDIA share_media, Throwable throwable) {
      Log.d("TAG", String.valueOf(throwable.getMessage()));
   }

   @Override
   public void onCancel(SHARE_MEDIA share_media) {
   }
}
