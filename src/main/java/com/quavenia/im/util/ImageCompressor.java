package com.quavenia.im.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavenia.im.util.log.JXLog;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageCompressor {

    public static final int MAX_SIDE = 1280;

    /**
     * Writes a JPEG copy whose longer side is at most 1280 pixels into the image cache and returns
     * its path; the source path is returned when the image cannot be read or written.
     */
    public static String compress(String sourcePath) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourcePath, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return sourcePath;
            }
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
            if (bitmap == null) {
                return sourcePath;
            }
            File dest = new File(MediaCacheDirs.getInstance().getImageDir(), "c_" + new File(sourcePath).getName() + ".jpg");
            FileOutputStream out = new FileOutputStream(dest);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            return dest.getAbsolutePath();
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "compressor", "compress", "compress " + sourcePath + " failed", e);
            return sourcePath;
        }
    }
}
