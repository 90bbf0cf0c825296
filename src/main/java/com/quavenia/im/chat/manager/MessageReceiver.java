package com.quavenia.im.chat.manager;

import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.MessageJsonUtil;
import com.quavenia.im.chat.mcs.packet.HiddenMessageExtension;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.im.util.log.JXLog;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jxmpp.util.XmppStringUtils;

/**
 * Receives the messages of the rooms the user is in (customer-service sessions and chat rooms):
 * stores each in its conversation and announces it as a new message. The user's
 * own messages reflected by the room, hidden messages and revokes are left out.
 */
public final class MessageReceiver implements StanzaListener {

    public static final StanzaFilter FILTER = MessageTypeFilter.GROUPCHAT;

    public final XMPPConnection connection;

    public MessageReceiver(XMPPConnection connection) {
        this.connection = connection;
    }

    @Override
    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
        Message message = (Message) packet;
        if (message.getBody() == null
                || message.getExtension(HiddenMessageExtension.ELEMENT, HiddenMessageExtension.NAMESPACE) != null
                || message.getExtension("sp", "urn:xmpp:revoke") != null) {
            return;
        }
        String nick = XmppStringUtils.parseResource(message.getFrom());
        if (nick != null && nick.equals(JIDUtil.getPrefixUsernameFromJid(connection.getUser()))) {
            return;
        }
        JXMessage jxMessage = MessageJsonUtil.parseFromXmpp(message);
        if (jxMessage == null) {
            JXLog.w(JXLog.Module.message, "receiver", "process", "unreadable message " + message.getStanzaId());
            return;
        }
        // A session room is bound to its sub-organisation; any other room is a chat room, whose
        // conversation is keyed by the room id.
        String sessionId = JIDUtil.getSessionId(message.getFrom());
        String suborgId = MessageStatusNotifier.getInstance().getSuborgIdBySessionId(sessionId);
        if (suborgId == null) {
            jxMessage.setChatType(JXMessage.ChatType.CHATROOM);
            jxMessage.setSuborgId(sessionId);
        } else {
            jxMessage.setSuborgId(suborgId);
        }
        jxMessage.setStatus(JXMessage.Status.DELIVERED);
        if (MessageStatusNotifier.getInstance().containsMessage(jxMessage.getMessageId())) {
            return;
        }
        MessageStatusNotifier.getInstance().saveMessage(jxMessage);
        JXEventNotifierManager.getInstance().sendNewMessageEvent(jxMessage);
    }
}
