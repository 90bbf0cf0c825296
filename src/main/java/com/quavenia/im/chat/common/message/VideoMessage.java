package com.quavenia.im.chat.common.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video message with its thumbnail image.
 */
public class VideoMessage extends FileMessage {
    public String thumbnailUrl;
    public String remoteThumbnailUrl;

    public VideoMessage() {
        super(Type.VIDEO);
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
