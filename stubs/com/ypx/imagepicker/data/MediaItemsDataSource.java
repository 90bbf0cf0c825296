// Stands in for YImagePicker (com.ypx.imagepicker), data.MediaItemsDataSource: the callbacks that
// deliver an album's items.
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.ImageSet;

import java.util.ArrayList;

public final class MediaItemsDataSource {
    private MediaItemsDataSource() {
    }

    public interface MediaItemPreloadProvider {
        void providerMediaItems(ArrayList<ImageItem> imageItems);
    }

    public interface MediaItemProvider {
        void providerMediaItems(ArrayList<ImageItem> imageItems, ImageSet allVideoSet);
    }
}
