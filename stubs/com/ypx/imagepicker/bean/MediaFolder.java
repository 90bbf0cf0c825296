// Part of the YImagePicker (com.ypx.imagepicker) stand-in: the device's media as this stand-in
// sees it, the files of the folder named by the system property "imagepicker.dir", newest first.
package com.ypx.imagepicker.bean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class MediaFolder {
    private MediaFolder() {
    }

    public static ArrayList<ImageItem> list(Collection<MimeType> accepted) {
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        String dir = System.getProperty("imagepicker.dir");
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return items;
        }
        List<File> sorted = new ArrayList<File>(Arrays.asList(files));
        sorted.sort(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
            }
        });
        for (File file : sorted) {
            MimeType type = file.isFile() ? MimeType.ofFileName(file.getName()) : null;
            if (type != null && accepted.contains(type)) {
                ImageItem item = new ImageItem();
                item.path = file.getAbsolutePath();
                item.mimeType = type.mimeTypeName;
                items.add(item);
            }
        }
        return items;
    }
}
