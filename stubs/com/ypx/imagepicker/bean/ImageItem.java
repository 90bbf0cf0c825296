// Stands in for YImagePicker (com.ypx.imagepicker), bean.ImageItem: one picked file.
package com.ypx.imagepicker.bean;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
    public String mimeType;

    public Uri getUri() {
        return Uri.fromFile(new File(path));
    }

    public String getPath() {
        return path;
    }
}
