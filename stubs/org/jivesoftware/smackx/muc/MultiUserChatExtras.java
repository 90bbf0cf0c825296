// Stands in for the members the app's Smack fork added to MultiUserChat, as static methods taking
// the room (Smack 4.1.9's MultiUserChat can't be extended: the manager makes it):
//  - removeListeners: every listener registered on the room;
//  - sendChatStateMessage: a message (e.g. a typing state) to the room;
//  - endSession: tells the room the user ends the session (an empty groupchat message with
//    <end-session xmlns="jx:mcs:session"/>), then leaves it; leaveOut: leaves without that.
package org.jivesoftware.smackx.muc;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;

import java.lang.reflect.Field;
import java.util.Collection;

public final class MultiUserChatExtras {
    private MultiUserChatExtras() {
    }

    /** Removes every listener registered on the room (message, presence, status, subject, ...). */
    public static void removeListeners(MultiUserChat chat) {
        for (Field field : MultiUserChat.class.getDeclaredFields()) {
            if (Collection.class.isAssignableFrom(field.getType()) && field.getName().endsWith("Listeners")) {
                try {
                    field.setAccessible(true);
                    ((Collection<?>) field.get(chat)).clear();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot clear " + field.getName(), e);
                }
            }
        }
    }

    public static void sendChatStateMessage(MultiUserChat chat, Message message) throws SmackException.NotConnectedException {
        chat.sendMessage(message);
    }

    public static void endSession(MultiUserChat chat) throws SmackException.NotConnectedException {
        Message end = new Message();
        end.addExtension(new DefaultExtensionElement("end-session", "jx:mcs:session"));
        chat.sendMessage(end);
        chat.leave();
    }

    public static void leaveOut(MultiUserChat chat) throws SmackException.NotConnectedException {
        chat.leave();
    }
}
