package com.quavenia.im.chat.common.message;

/**
 * A recorded voice clip, sent as an uploaded file.
 */
public class VoiceMessage extends FileMessage {

    public VoiceMessage() {
        super(Type.VOICE);
    }
}
