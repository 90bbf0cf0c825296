package com.quavenia.im.util;

import com.quavenia.im.chat.manager.JXConfigManager;

import org.jxmpp.util.XmppStringUtils;

/**
 * JIDs of the SDK: a visitor is appKey_username@domain, a customer-service session room is
 * sessionId@conference domain and a chat room is chatroomId@conference domain.
 */
public final class JIDUtil {

    public static String getGroupIdFromJid(String jid) {
        return XmppStringUtils.parseLocalpart(jid);
    }

    public static String getJidFromChatroomId(String chatroomId) {
        return chatroomId + "@" + JXConfigManager.conferenceDomain;
    }

    /**
     * The local part of a JID, that is the app key prefixed user name.
     */
    public static String getPrefixUsernameFromJid(String jid) {
        return XmppStringUtils.parseLocalpart(jid);
    }

    /**
     * Drops the "appKey_" prefix; a name without it loses everything up to its first "_".
     */
    public static String getUsernameFromPrefixName(String prefixName) {
        if (prefixName == null) {
            return null;
        }
        String prefix = JXConfigManager.getInstance().getAppKey() + "_";
        if (prefixName.startsWith(prefix)) {
            return prefixName.substring(prefix.length());
        }
        int index = prefixName.indexOf("_");
        return index >= 0 ? prefixName.substring(index + 1) : prefixName;
    }

    public static String getUsernameFromJid(String jid) {
        return getUsernameFromPrefixName(getPrefixUsernameFromJid(jid));
    }

    /**
     * The session id of a message sent from a session room.
     */
    public static String getSessionId(String from) {
        return XmppStringUtils.parseLocalpart(from);
    }
}
