package com.quavenia.im.chat.common.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A card with title, text, link and image. The image is uploaded first when it is a local file.
 */
public class RichTextMessage extends JXMessage {
    public String title;
    public String content;
    public String url;
    public boolean localFile;
    public String localImageUrl;
    public String remoteImageUrl;
    public String localThumbnailUrl;
    public String remoteThumbnailUrl;

    public RichTextMessage() {
        super(Type.RICHTEXT);
    }

    public boolean isLocalFile() {
        return localFile;
    }

    public void setLocalFile(boolean localFile) {
        this.localFile = localFile;
    }

    public String getLocalImageUrl() {
        return localImageUrl;
    }

    public String getRemoteImageUrl() {
        return remoteImageUrl;
    }

    public void setRemoteImageUrl(String remoteImageUrl) {
        this.remoteImageUrl = remoteImageUrl;
    }

    public String getLocalThumbnailUrl() {
        return localThumbnailUrl;
    }

    public String getRemoteThumbnailUrl() {
        return remoteThumbnailUrl;
    }

    public void setRemoteThumbnailUrl(String remoteThumbnailUrl) {
        this.remoteThumbnailUrl = remoteThumbnailUrl;
    }

    @Override
    public void writeJson(JSONObject json) throws JSONException {
        json.put("title", title);
        json.put("content", content);
        json.put("url", url);
        json.put("imageUrl", remoteImageUrl);
        json.put("thumbUrl", remoteThumbnailUrl);
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        title = json.optString("title", null);
        content = json.optString("content", null);
        url = json.optString("url", null);
        remoteImageUrl = json.optString("imageUrl", null);
        remoteThumbnailUrl = json.optString("thumbUrl", null);
    }
}
