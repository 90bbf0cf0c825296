package com.quavenia.im.chat.manager;

import com.quavenia.im.chat.common.dao.MessageDao;
import com.quavenia.im.chat.common.db.ConversationStore;
import com.quavenia.im.chat.common.entity.JXTraderConfig;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's conversations, kept in memory and in the conversation table. A customer-service
 * conversation is keyed by its sub-organisation id, a chat room conversation by the room id.
 */
public final class ConversationManager {

    public final Map<String, JXConversation> conversations = new LinkedHashMap<String, JXConversation>();

    public static String key(String id, JXMessage.ChatType chatType) {
        return chatType + ":" + id;
    }

    /**
     * The conversation, created and stored when it does not exist yet.
     */
    public synchronized JXConversation getConversation(String id, JXMessage.ChatType chatType) {
        JXConversation conversation = conversations.get(key(id, chatType));
        if (conversation == null) {
            conversation = new JXConversation();
            conversation.setSuborgId(id);
            conversation.setChatType(chatType);
            conversation.setSubject(id);
            conversation.setDate(System.currentTimeMillis());
            JXTraderConfig trader = JXConfigManager.getInstance().getTraderConfig();
            if (trader != null && id != null && id.equals(trader.getSuborgId())) {
                conversation.setSubject(trader.getName());
                conversation.setPid(trader.getPid());
                conversation.setLogoUrl(trader.getLogoUrl());
            }
            ConversationStore.insert(conversation);
            conversations.put(key(id, chatType), conversation);
        }
        return conversation;
    }

    public synchronized JXConversation findConversation(String id, JXMessage.ChatType chatType) {
        return conversations.get(key(id, chatType));
    }

    public synchronized void updateConversation(JXConversation conversation) {
        ConversationStore.update(conversation);
    }

    public synchronized void deleteConversation(long id) {
        Iterator<JXConversation> iterator = conversations.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == id) {
                iterator.remove();
            }
        }
        ConversationStore.delete(id);
    }

    /**
     * Replaces the conversations in memory with those stored, each with its messages.
     */
    public synchronized void loadAllConversations() {
        conversations.clear();
        for (JXConversation conversation : ConversationStore.queryAll()) {
            List<JXMessage> messages = MessageDao.queryByConversation(conversation.getId());
            conversation.setMessageList(messages);
            conversation.setMessageCount(messages.size());
            conversations.put(key(conversation.getSuborgId(), conversation.getChatType()), conversation);
        }
    }

    /**
     * All conversations, the latest first.
     */
    public synchronized List<JXConversation> getAllConversations() {
        List<JXConversation> list = new ArrayList<JXConversation>(conversations.values());
        Collections.sort(list, new Comparator<JXConversation>() {
            @Override
            public int compare(JXConversation a, JXConversation b) {
                return Long.compare(b.getDate(), a.getDate());
            }
        });
        return list;
    }

    public synchronized void clear() {
        conversations.clear();
    }
}
