// Stands in for the members the app's Smack fork added to MultiUserChat, as static methods taking
// the room (Smack 4.1.9's MultiUserChat can't be extended: the manager makes it):
//  - add/removeParticipantStatusListener with the fork's OccupantStatusListener, driven by the
//    room's occupant presences (MUC status 307 kicked, 301 banned, 303 new nickname);
//  - removeListeners: every listener registered on the room;
//  - sendChatStateMessage: a message (e.g. a typing state) to the room;
//  - endSession: tells the room the user ends the session (an empty groupchat message with
//    <end-session xmlns="jx:mcs:session"/>), then leaves it; leaveOut: leaves without that.
package org.jivesoftware.smackx.muc;

import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.packet.MUCItem;
import org.jivesoftware.smackx.muc.packet.MUCUser;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class MultiUserChatExtras {
    private static final Map<MultiUserChat, Map<OccupantStatusListener, PresenceListener>> REGISTERED =
            new WeakHashMap<MultiUserChat, Map<OccupantStatusListener, PresenceListener>>();

    private MultiUserChatExtras() {
    }

    public static synchronized boolean addParticipantStatusListener(MultiUserChat chat, final OccupantStatusListener listener) {
        Map<OccupantStatusListener, PresenceListener> listeners = REGISTERED.get(chat);
        if (listeners == null) {
            listeners = new ConcurrentHashMap<OccupantStatusListener, PresenceListener>();
            REGISTERED.put(chat, listeners);
        }
        if (listeners.containsKey(listener)) {
            return false;
        }
        final Set<String> occupants = ConcurrentHashMap.newKeySet();
        PresenceListener presenceListener = new PresenceListener() {
            @Override
            public void processPresence(Presence presence) {
                String from = presence.getFrom();
                MUCUser mucUser = MUCUser.from(presence);
                MUCItem item = mucUser == null ? null : mucUser.getItem();
                if (presence.getType() == Presence.Type.available) {
                    if (occupants.add(from)) {
                        listener.joined(from, presence);
                    }
                    return;
                }
                if (presence.getType() != Presence.Type.unavailable) {
                    return;
                }
                occupants.remove(from);
                Set<MUCUser.Status> status = mucUser == null ? null : mucUser.getStatus();
                if (status != null && status.contains(MUCUser.Status.KICKED_307)) {
                    listener.kicked(from, item == null ? null : item.getActor(), item == null ? null : item.getReason());
                } else if (status != null && status.contains(MUCUser.Status.BANNED_301)) {
                    listener.banned(from, item == null ? null : item.getActor(), item == null ? null : item.getReason());
                } else if (status != null && status.contains(MUCUser.Status.NEW_NICKNAME_303)) {
                    listener.nicknameChanged(from, item == null ? null : item.getNick());
                } else {
                    listener.left(from);
                }
            }
        };
        listeners.put(listener, presenceListener);
        return chat.addParticipantListener(presenceListener);
    }

    public static synchronized boolean removeParticipantStatusListener(MultiUserChat chat, OccupantStatusListener listener) {
        Map<OccupantStatusListener, PresenceListener> listeners = REGISTERED.get(chat);
        PresenceListener presenceListener = listeners == null ? null : listeners.remove(listener);
        return presenceListener != null && chat.removeParticipantListener(presenceListener);
    }

    /** Removes every listener registered on the room (message, presence, status, subject, ...). */
    public static synchronized void removeListeners(MultiUserChat chat) {
        REGISTERED.remove(chat);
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
