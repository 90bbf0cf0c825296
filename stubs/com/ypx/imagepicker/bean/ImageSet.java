// Stands in for YImagePicker (com.ypx.imagepicker), bean.ImageSet: an album; a new ImageSet is the
// album of all media.
package com.ypx.imagepicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageSet implements Serializable {
    public String name;
    public ArrayList<ImageItem> imageItems;
}
