package com.garbenor.secret.rong.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.amap.api.services.core.PoiItem;
import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.ui.act.SelectSiteActiviity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

/**
 * Chat panel entry that lets the user pick a place around the current city (SelectSiteActiviity)
 * and sends it as a location message.
 */
public class MyLocationPlugin implements IPluginModule {
    private static final int REQUEST_LOCATION = 103;
    private ConversationFragment fragment;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.plugin_location);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.plugin_location);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        fragment = (ConversationFragment) currentFragment;
        Intent intent = new Intent(currentFragment.getActivity(), SelectSiteActiviity.class);
        intent.putExtra("cityName", MyApplication.cityName);
        currentFragment.startActivityForResult(intent, REQUEST_LOCATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOCATION || resultCode != Activity.RESULT_OK || data == null || fragment == null) {
            return;
        }
        PoiItem poi = data.getParcelableExtra("poi");
        // The site list's empty placeholder (no title) is no place to send.
        if (poi == null || poi.getLatLonPoint() == null || poi.getTitle() == null || poi.getTitle().isEmpty()) {
            return;
        }
        LocationMessage content = LocationMessage.obtain(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude(), poi.getTitle(), null);
        RongIM.getInstance().sendMessage(Message.obtain(fragment.getTargetId(), fragment.getConversationType(), content), null, null, null);
    }
}
