package com.quavenia.im.chat.common.message;

import com.quavenia.im.util.FileTypeDetector;

/**
 * An image message with its thumbnail; an original image is sent without compression.
 */
public class ImageMessage extends FileMessage {
    public boolean original;

    public ImageMessage() {
        super(Type.IMAGE);
    }

    public boolean isGif() {
        return localUrl != null && "gif".equals(FileTypeDetector.detect(localUrl));
    }

    public boolean isOriginal() {
        return original;
    }
}
