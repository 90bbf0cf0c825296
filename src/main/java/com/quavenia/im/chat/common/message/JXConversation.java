package com.quavenia.im.chat.common.message;

import com.quavenia.im.chat.common.db.ConversationStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A conversation: for customer service one per sub-organisation (suborgId), holding the current
 * session, its status and the loaded messages; for chat rooms one per room.
 */
public class JXConversation {

    public enum SessionStatus {
        Deactived, Waiting, Actived, ROBOT_Service, Agent_Offline
    }

    public long id;
    public String suborgId;
    public JXMessage.ChatType chatType = JXMessage.ChatType.CUSTOMER_SERVICE;
    public String subject;
    public String sessionId;
    public String skillsId;
    public String nickname;
    public SessionStatus sessionStatus = SessionStatus.Deactived;
    public boolean evaluated;
    public List<JXMessage> messageList = new ArrayList<JXMessage>();
    public int messageCount;
    public String body;
    public JXMessage.Type messageType;
    public long date;
    public int unreadCount;
    public String pid;
    public String logoUrl;
    public Map<String, Object> attributes = new HashMap<String, Object>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public void setSuborgId(String suborgId) {
        this.suborgId = suborgId;
    }

    public JXMessage.ChatType getChatType() {
        return chatType;
    }

    public void setChatType(JXMessage.ChatType chatType) {
        this.chatType = chatType;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSkillsId() {
        return skillsId;
    }

    public void setSkillsId(String skillsId) {
        this.skillsId = skillsId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public SessionStatus getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(SessionStatus sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public void setEvaluated(boolean evaluated) {
        this.evaluated = evaluated;
    }

    public List<JXMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<JXMessage> messageList) {
        this.messageList = messageList;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public JXMessage.Type getMessageType() {
        return messageType;
    }

    public void setMessageType(JXMessage.Type messageType) {
        this.messageType = messageType;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Sets the unread count and writes it to the conversation table.
     */
    public void updateUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        ConversationStore.update(this);
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    /**
     * Adds a message at the end of the loaded list and makes it the conversation's last message.
     */
    public void addMessage(JXMessage message) {
        messageList.add(message);
        messageCount = messageList.size();
        messageType = message.getType();
        date = message.getDate();
        if (message instanceof TextMessage) {
            body = ((TextMessage) message).getContent();
        }
    }

    public void removeMessage(String messageId) {
        Iterator<JXMessage> iterator = messageList.iterator();
        while (iterator.hasNext()) {
            JXMessage message = iterator.next();
            if (message.getMessageId() != null && message.getMessageId().equals(messageId)) {
                iterator.remove();
            }
        }
        messageCount = messageList.size();
    }

    /**
     * Drops the satisfaction-survey messages of an earlier session that were never answered.
     */
    public void removeUnevaluatedMessage() {
        if (evaluated) {
            return;
        }
        Iterator<JXMessage> iterator = messageList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getType() == JXMessage.Type.EVALUATION) {
                iterator.remove();
            }
        }
        messageCount = messageList.size();
    }

    @Override
    public String toString() {
        return "JXConversation{id=" + id + ", suborgId=" + suborgId + ", sessionId=" + sessionId + ", skillsId="
                + skillsId + ", status=" + sessionStatus + ", unread=" + unreadCount + "}";
    }
}
