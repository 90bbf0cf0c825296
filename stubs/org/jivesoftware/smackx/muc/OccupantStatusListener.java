// Stands in for what the app's Smack fork changed: its participant status listener, told of an
// occupant joining with the occupant's presence (Smack 4.1.9's ParticipantStatusListener gets
// the occupant's JID only). MultiUserChatExtras registers it on a room.
package org.jivesoftware.smackx.muc;

import org.jivesoftware.smack.packet.Presence;

public interface OccupantStatusListener {
    void joined(String participant, Presence presence);

    void left(String participant);

    void kicked(String participant, String actor, String reason);

    void banned(String participant, String actor, String reason);

    void nicknameChanged(String participant, String newNickname);
}
