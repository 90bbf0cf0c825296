package com.quavenia.im.chat.common.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text message; also carries chat-state and notification texts.
 */
public class TextMessage extends JXMessage {
    public String content;

    public TextMessage(Type type) {
        super(type);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeJson(JSONObject json) throws JSONException {
        json.put("content", content == null ? "" : content);
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        content = json.optString("content", "");
    }
}
