package app.chatroom;

import com.quavenia.im.util.JIDUtil;

/**
 * User names of chat room members.
 */
public final class ContactManager {

    /**
     * The app user name of a JID: its local part without the app key prefix.
     */
    public static String toUsername(String jid) {
        return JIDUtil.getUsernameFromJid(jid);
    }
}
