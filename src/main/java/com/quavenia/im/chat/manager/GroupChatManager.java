package com.quavenia.im.chat.manager;

import com.quavenia.im.chat.common.factory.JXEntityFactory;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

import app.chatroom.ChatroomManager;

/**
 * Group chats of the session's connection, looked up by group id or room JID.
 */
public final class GroupChatManager {

    public static GroupChatManager instance;

    public static synchronized GroupChatManager getInstance() {
        if (instance == null) {
            instance = new GroupChatManager();
        }
        return instance;
    }

    public MultiUserChat getGroupChat(String roomId) {
        XMPPConnection connection = JXEntityFactory.getInstance().getSession().getConnection();
        if (connection == null) {
            return null;
        }
        return MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(ChatroomManager.toRoomJid(roomId));
    }
}
