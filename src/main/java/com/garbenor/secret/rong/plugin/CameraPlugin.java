package com.garbenor.secret.rong.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garbenor.secret.R;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;

/**
 * Chat panel entry that takes a photo and sends it to the chat partner as an image message.
 */
public class CameraPlugin implements IPluginModule {
    private final String targetId;

    public CameraPlugin(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.ic_add_photo);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.plugin_camera);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        ImagePicker.takePhoto(currentFragment.requireActivity(), String.valueOf(System.currentTimeMillis()), true, new OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(ArrayList<ImageItem> items) {
                for (ImageItem item : items) {
                    ImageMessage content = ImageMessage.obtain(item.getUri(), item.getUri());
                    RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, content), null, null, null);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
