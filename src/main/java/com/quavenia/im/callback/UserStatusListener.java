package com.quavenia.im.callback;

import com.quavenia.im.chat.manager.RoomPresenceTracker;

/**
 * The current user's own status in a room. Subclasses receive kicks and bans together with the
 * room; the other Smack callbacks that the SDK does not use do nothing here.
 */
public abstract class UserStatusListener extends org.jivesoftware.smackx.muc.DefaultUserStatusListener {

    public void kicked(String roomJid, String actor, String reason) {
    }

    public void banned(String roomJid, String actor, String reason) {
    }

    /**
     * Smack's own callback does not name the room: it is the room of the presence being handled.
     */
    @Override
    public void kicked(String actor, String reason) {
        kicked(RoomPresenceTracker.currentRoom(), actor, reason);
    }

    @Override
    public void banned(String actor, String reason) {
        banned(RoomPresenceTracker.currentRoom(), actor, reason);
    }
}
