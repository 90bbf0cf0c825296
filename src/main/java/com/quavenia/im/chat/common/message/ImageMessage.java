package com.quavenia.im.chat.common.message;

import com.quavenia.im.util.FileTypeDetector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image message with its thumbnail; an original image is sent without compression.
 */
public class ImageMessage extends FileMessage {
    public String thumbnailUrl;
    public String remoteThumbnailUrl;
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

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getRemoteThumbnailUrl() {
        return remoteThumbnailUrl;
    }

    public void setRemoteThumbnailUrl(String remoteThumbnailUrl) {
        this.remoteThumbnailUrl = remoteThumbnailUrl;
    }

    @Override
    public void writeJson(JSONObject json) throws JSONException {
        super.writeJson(json);
        json.put("thumbUrl", remoteThumbnailUrl);
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        remoteThumbnailUrl = json.optString("thumbUrl", null);
    }
}
