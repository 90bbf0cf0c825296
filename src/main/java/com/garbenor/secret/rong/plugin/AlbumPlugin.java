package com.garbenor.secret.rong.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garbenor.secret.R;
import com.garbenor.secret.ui.msg.MsgAlbumActivity;
import com.ypx.imagepicker.bean.ImageItem;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.List;

/**
 * Chat panel entry that opens the chat album (MsgAlbumActivity) and sends each picture checked
 * there as an image message, burning after reading when the album says so.
 */
public class AlbumPlugin implements IPluginModule {
    private static final int REQUEST_ALBUM = 101;
    private ConversationFragment fragment;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.ic_add_image);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.plugin_album);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        fragment = (ConversationFragment) currentFragment;
        currentFragment.startActivityForResult(new Intent(currentFragment.getActivity(), MsgAlbumActivity.class), REQUEST_ALBUM);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK || data == null || fragment == null) {
            return;
        }
        List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra("images");
        if (images == null) {
            return;
        }
        boolean destruct = data.getBooleanExtra("destruct", false);
        for (ImageItem image : images) {
            ImageMessage content = ImageMessage.obtain(image.getUri(), image.getUri());
            content.setDestruct(destruct);
            RongIM.getInstance().sendMessage(Message.obtain(fragment.getTargetId(), fragment.getConversationType(), content), null, null, null);
        }
    }
}
