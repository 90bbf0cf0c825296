package com.quavenia.im.chat.manager;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.jxmpp.util.XmppStringUtils;

/**
 * Notes the room of the presence being handled on the connection's listener thread. Smack tells
 * a room's user-status listeners of a kick or ban without naming the room; registered at login,
 * before any room is joined, this listener runs before the rooms' own presence listeners, so
 * those callbacks can read the room here.
 */
public final class RoomPresenceTracker implements StanzaListener {

    public static final StanzaFilter FILTER = StanzaTypeFilter.PRESENCE;

    public static final ThreadLocal<String> CURRENT_ROOM = new ThreadLocal<String>();

    @Override
    public void processPacket(Stanza packet) {
        CURRENT_ROOM.set(packet.getFrom() == null ? null : XmppStringUtils.parseBareJid(packet.getFrom()));
    }

    public static String currentRoom() {
        return CURRENT_ROOM.get();
    }
}
