package com.quavenia.im.callback;

/**
 * Chat room membership events: a member joined, left or was kicked, or the room was disbanded.
 */
public interface ChatroomEventListener {

    void onJoined(String groupId, String username);

    void onLeft(String groupId, String username);

    void onKickOut(String groupId, String username);

    void onDisband(String roomId);
}
