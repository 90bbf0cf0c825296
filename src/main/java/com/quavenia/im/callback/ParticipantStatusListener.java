package com.quavenia.im.callback;

import com.quavenia.im.chat.common.factory.JXEntityFactory;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.util.XmppStringUtils;

/**
 * Occupant changes in a room. Subclasses receive joins together with the occupant's presence; the
 * other Smack callbacks that the SDK does not use do nothing here.
 */
public abstract class ParticipantStatusListener extends org.jivesoftware.smackx.muc.DefaultParticipantStatusListener {

    public abstract void joined(String participant, Presence presence);

    /**
     * Smack reports a join after it has stored the occupant's presence, so the presence is read
     * back from the room.
     */
    @Override
    public void joined(String participant) {
        Presence presence = null;
        try {
            XMPPConnection connection = JXEntityFactory.getInstance().getSession().getConnection();
            if (connection != null) {
                presence = MultiUserChatManager.getInstanceFor(connection)
                        .getMultiUserChat(XmppStringUtils.parseBareJid(participant))
                        .getOccupantPresence(participant);
            }
        } catch (Exception e) {
            presence = null;
        }
        if (presence == null) {
            presence = new Presence(Presence.Type.available);
            presence.setFrom(participant);
        }
        joined(participant, presence);
    }
}
