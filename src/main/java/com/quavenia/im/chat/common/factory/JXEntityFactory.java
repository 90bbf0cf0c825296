package com.quavenia.im.chat.common.factory;

import com.quavenia.im.chat.common.config.JXUri;
import com.quavenia.im.chat.common.db.ChatroomDao;
import com.quavenia.im.chat.common.db.ConversationStore;
import com.quavenia.im.chat.common.db.MessageStore;
import com.quavenia.im.chat.manager.ChatService;
import com.quavenia.im.chat.manager.ConversationManager;
import com.quavenia.im.chat.manager.ImageListAdapter;
import com.quavenia.im.chat.manager.SessionManager;

/**
 * Hands out the SDK's single instances: the session, the REST paths, the sender, the stores and
 * the connection listener.
 */
public final class JXEntityFactory {

    public static JXEntityFactory instance;

    public final SessionManager session = new SessionManager();
    public final JXUri uri = new JXUri();
    public final ChatService chat = new ChatService();
    public final ChatroomDao chatroomDao = new ChatroomDao();
    public final ConversationManager conversationManager = new ConversationManager();
    public final ConversationStore conversationDao = new ConversationStore();
    public final MessageStore messageDao = new MessageStore();
    public final ImageListAdapter connectionListener = new ImageListAdapter();

    public static synchronized JXEntityFactory getInstance() {
        if (instance == null) {
            instance = new JXEntityFactory();
        }
        return instance;
    }

    public SessionManager getSession() {
        return session;
    }

    public JXUri getUri() {
        return uri;
    }

    public ChatService getChat() {
        return chat;
    }

    public ChatroomDao getChatroomDao() {
        return chatroomDao;
    }

    public ConversationManager getConversationManager() {
        return conversationManager;
    }

    public ConversationStore getConversationDao() {
        return conversationDao;
    }

    public MessageStore getMessageDao() {
        return messageDao;
    }

    public ImageListAdapter getConnectionListener() {
        return connectionListener;
    }
}
