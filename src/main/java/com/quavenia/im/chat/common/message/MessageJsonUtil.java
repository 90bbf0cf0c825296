package com.quavenia.im.chat.common.message;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

/**
 * The JSON body of a message: {"type":"text","content":"...","attributes":{...}}; files add url,
 * filename and expiredTime, images and videos thumbUrl. A body that is not such JSON is read as
 * plain text.
 */
public final class MessageJsonUtil {

    public static String getJson(JXMessage message, boolean withAttributes) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", message.getType().name().toLowerCase(Locale.ROOT));
            message.writeJson(json);
            if (withAttributes && !message.getAttributes().isEmpty()) {
                json.put("attributes", new JSONObject(message.getAttributes()));
            }
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static JXMessage parse(String id, String body) {
        if (body == null) {
            return null;
        }
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            TextMessage text = (TextMessage) JXMessageUtil.createMessage(JXMessage.Type.TEXT, id);
            text.setContent(body);
            return text;
        }
        try {
            JXMessage.Type type = JXMessage.Type.valueOf(json.optString("type", "text").toUpperCase(Locale.ROOT));
            JXMessage message = JXMessageUtil.createMessage(type, id);
            message.readJson(json);
            JSONObject attributes = json.optJSONObject("attributes");
            if (attributes != null) {
                Iterator<String> keys = attributes.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    message.setAttribute(key, attributes.get(key));
                }
            }
            return message;
        } catch (Exception e) {
            return null;
        }
    }

    public static JXMessage getMessageFromRest(String id, String body) {
        return parse(id, body);
    }

    /**
     * A received stanza as an SDK message: id, sender and recipient come from the stanza.
     */
    public static JXMessage parseFromXmpp(Message message) {
        JXMessage jxMessage = parse(message.getStanzaId(), message.getBody());
        if (jxMessage == null) {
            return null;
        }
        jxMessage.setFrom(message.getFrom());
        jxMessage.setTo(message.getTo());
        jxMessage.setDirect(JXMessage.Direction.RECEIVE);
        jxMessage.setChatType(JXMessage.ChatType.CUSTOMER_SERVICE);
        jxMessage.setDate(System.currentTimeMillis());
        return jxMessage;
    }
}
