package com.quavenia.im.util;

import android.content.Context;

import com.quavenia.im.chat.JXApplication;

import java.io.File;

/**
 * Where sent and downloaded media are kept: jx/file, jx/image, jx/thumbnail, jx/video and
 * jx/video_thumbnail under the app's files directory.
 */
public final class MediaCacheDirs {

    public static MediaCacheDirs instance;

    public static synchronized MediaCacheDirs getInstance() {
        if (instance == null) {
            instance = new MediaCacheDirs();
        }
        return instance;
    }

    public File dir(String name) {
        Context context = JXApplication.getInstance().getContext();
        File dir = new File(new File(context.getFilesDir(), "jx"), name);
        dir.mkdirs();
        return dir;
    }

    public File getFileDir() {
        return dir("file");
    }

    public File getImageDir() {
        return dir("image");
    }

    public File getThumbnailDir() {
        return dir("thumbnail");
    }

    public File getVideoDir() {
        return dir("video");
    }

    public File getVideoThumbnailDir() {
        return dir("video_thumbnail");
    }
}
