package com.quavenia.im.chat.common.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A chat message of the SDK. The body travels as JSON (see MessageJsonUtil): "type", the fields of
 * the concrete message and "attributes". Two messages are equal when their ids are equal.
 */
public abstract class JXMessage {

    public enum ChatType {
        SINGLE_CHAT, GROUP_CHAT, CHATROOM, CUSTOMER_SERVICE
    }

    public enum Type {
        TEXT, IMAGE, VOICE, VIDEO, FILE, LOCATION, VCARD, RICHTEXT, EVALUATION, NOTIFICATION, CHATSTATE, REVOKE
    }

    public enum Direction {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, SENDING, DELIVERED, FAILED, DOWNLOADING, REVOKE
    }

    public String messageId;
    public Type type;
    public ChatType chatType = ChatType.CUSTOMER_SERVICE;
    public Direction direct = Direction.SEND;
    public Status status = Status.CREATE;
    public String from;
    public String to;
    public long date;
    public long conversationId;
    public String suborgId;
    public int displayed;
    public int barCycle = -1;
    public boolean read;
    public Map<String, Object> attributes = new HashMap<String, Object>();

    public JXMessage(Type type) {
        this.type = type;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direction getDirect() {
        return direct;
    }

    public void setDirect(Direction direct) {
        this.direct = direct;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public void setSuborgId(String suborgId) {
        this.suborgId = suborgId;
    }

    public void setDisplayed(int displayed) {
        this.displayed = displayed;
    }

    public void setBarCycle(int barCycle) {
        this.barCycle = barCycle;
    }

    public void setAsRead() {
        this.read = true;
    }

    public boolean isRead() {
        return read;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
    }

    /**
     * A message answered by the customer-service robot carries the robot attribute.
     */
    public boolean fromRobot() {
        return getBooleanAttribute(JXMessageAttribute.ROBOT.value(), false);
    }

    /**
     * Writes the fields of the concrete message into the JSON body.
     */
    public abstract void writeJson(JSONObject json) throws JSONException;

    /**
     * Reads the fields of the concrete message from the JSON body.
     */
    public abstract void readJson(JSONObject json) throws JSONException;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JXMessage)) return false;
        JXMessage other = (JXMessage) o;
        return messageId != null && messageId.equals(other.messageId);
    }

    @Override
    public int hashCode() {
        return messageId == null ? 0 : messageId.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + messageId + ", type=" + type + ", chatType=" + chatType
                + ", from=" + from + ", to=" + to + ", status=" + status + ", date=" + date + "}";
    }
}
