package com.quavenia.im.chat.manager;

import com.quavenia.im.chat.common.dao.MessageDao;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.MessageJsonUtil;
import com.quavenia.im.util.log.JXLog;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

import app.chatroom.ChatroomManager;
import app.chatroom.McsUserManager;
import app.chatroom.MessageSender;

/**
 * Puts SDK messages on the wire: the JSON body in a chat or group chat stanza whose id is the
 * message id. A message counts as delivered once the connection has taken the stanza.
 */
public final class ChatService {

    public MultiUserChat getMultiUserChat(JXMessage message) {
        switch (message.getChatType()) {
            case CUSTOMER_SERVICE: {
                JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(message.getSuborgId(),
                        JXMessage.ChatType.CUSTOMER_SERVICE);
                return conversation.getSessionId() == null ? null
                        : McsUserManager.getInstance().getMultiUserChat(conversation.getSessionId());
            }
            case CHATROOM:
                return ChatroomManager.getInstance().getMultiUserChat(message.getTo());
            case GROUP_CHAT:
                return GroupChatManager.getInstance().getGroupChat(message.getTo());
            default:
                return null;
        }
    }

    public Message toStanza(JXMessage message, Message.Type type) {
        Message stanza = new Message();
        stanza.setStanzaId(message.getMessageId());
        stanza.setType(type);
        stanza.setBody(MessageJsonUtil.getJson(message, true));
        return stanza;
    }

    public void sendToChat(Chat chat, JXMessage message) {
        try {
            Message stanza = toStanza(message, Message.Type.chat);
            if (chat != null) {
                chat.sendMessage(stanza);
            } else {
                XMPPConnection connection = JXEntityFactory.getInstance().getSession().getConnection();
                if (connection == null) {
                    JXLog.e(JXLog.Module.message, "chatservice", "sendToChat", "not connected, message " + message.getMessageId());
                    return;
                }
                stanza.setTo(message.getTo());
                connection.sendStanza(stanza);
            }
            delivered(message);
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "chatservice", "sendToChat", e.getMessage(), e);
        }
    }

    public void sendToRoom(MultiUserChat muc, JXMessage message) {
        if (muc == null) {
            JXLog.e(JXLog.Module.message, "chatservice", "sendToRoom", "no room for message " + message.getMessageId());
            return;
        }
        try {
            Message stanza = muc.createMessage();
            stanza.setStanzaId(message.getMessageId());
            stanza.setBody(MessageJsonUtil.getJson(message, true));
            muc.sendMessage(stanza);
            delivered(message);
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "chatservice", "sendToRoom", e.getMessage(), e);
        }
    }

    public void delivered(JXMessage message) {
        message.setStatus(JXMessage.Status.DELIVERED);
        MessageDao.update(message);
        MessageSender.getInstance().acknowledge(message.getMessageId());
        MessageStatusNotifier.getInstance().notifySuccess(message);
    }
}
