/*
 * Registers this screen in ActivityStack when it is created and removes it when it is destroyed,
 * so the stack holds it only while it is alive.
 */
package com.garbenor.secret.ui.pub;

import android.app.Activity;
import android.os.Bundle;

import app.ui.ActivityStack;

public class SelectPhotoActivity extends cn.sinata.xldutils.activitys.BaseActivity {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ActivityStack.putActivity(this, SelectPhotoActivity.class);
      ActivityStack.getInstance().pushActivity(this);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Removal undoes the two registrations made in onCreate.
      ActivityStack.removeActivity((Activity)this);
      ActivityStack.getInstance().finishActivity(this);
   }
}
