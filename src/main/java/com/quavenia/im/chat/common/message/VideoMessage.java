package com.quavenia.im.chat.common.message;

/**
 * A video message with its thumbnail image.
 */
public class VideoMessage extends FileMessage {

    public VideoMessage() {
        super(Type.VIDEO);
    }
}
