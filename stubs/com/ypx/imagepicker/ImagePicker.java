// Stands in for YImagePicker (com.ypx.imagepicker.ImagePicker), which no registry serves. Media
// come from the device folder bean.MediaFolder reads; the "camera" of takePhoto hands back the
// newest image there, saved under the requested name. Answers come on the main thread.
package com.ypx.imagepicker;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.ImageSet;
import com.ypx.imagepicker.bean.MediaFolder;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.data.MediaItemsDataSource;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;

public class ImagePicker {

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }

    public static void takePhoto(Activity activity, String imageName, boolean copyToDCIM, final OnImagePickCompleteListener listener) {
        ArrayList<ImageItem> images = MediaFolder.list(MimeType.ofImage());
        if (images.isEmpty()) {
            return;
        }
        File dir = copyToDCIM ? activity.getExternalFilesDir(Environment.DIRECTORY_DCIM) : activity.getCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        dir.mkdirs();
        File photo = new File(dir, imageName + ".jpg");
        try {
            copy(new File(images.get(0).path), photo);
        } catch (IOException e) {
            return;
        }
        ImageItem item = new ImageItem();
        item.path = photo.getAbsolutePath();
        item.mimeType = "image/jpeg";
        final ArrayList<ImageItem> taken = new ArrayList<ImageItem>();
        taken.add(item);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onImagePickComplete(taken);
            }
        });
    }

    public static void provideMediaItemsFromSetWithPreload(Activity activity, final ImageSet set, Set<MimeType> mimeTypes, int preloadSize,
                                                           final MediaItemsDataSource.MediaItemPreloadProvider preloadProvider,
                                                           final MediaItemsDataSource.MediaItemProvider provider) {
        final ArrayList<ImageItem> items = MediaFolder.list(mimeTypes);
        final ArrayList<ImageItem> preload = new ArrayList<ImageItem>(items.subList(0, Math.min(Math.max(preloadSize, 0), items.size())));
        set.imageItems = items;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                preloadProvider.providerMediaItems(preload);
                provider.providerMediaItems(items, set);
            }
        });
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
