package com.quavenia.im.chat.common.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * A message with an attached file: the local path before upload or after download, and the URL
 * the upload returned; for images and videos also their thumbnail.
 */
public class FileMessage extends JXMessage {
    public String localUrl;
    public String remoteUrl;
    public String filename;
    public long expiredTime;
    public String text;
    public String thumbnailUrl;
    public String remoteThumbnailUrl;

    public FileMessage(Type type) {
        super(type);
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
        if (filename == null && localUrl != null) {
            filename = new File(localUrl).getName();
        }
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getFilename() {
        return filename;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setText(String text) {
        this.text = text;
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
        json.put("url", remoteUrl);
        json.put("filename", filename);
        json.put("expiredTime", expiredTime);
        if (text != null) {
            json.put("text", text);
        }
        json.put("thumbUrl", remoteThumbnailUrl);
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        remoteUrl = json.optString("url", null);
        filename = json.optString("filename", null);
        expiredTime = json.optLong("expiredTime", 0);
        text = json.optString("text", null);
        remoteThumbnailUrl = json.optString("thumbUrl", null);
    }
}
