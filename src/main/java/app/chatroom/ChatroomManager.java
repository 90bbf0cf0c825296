/*
 * Manages XMPP multi-user chat rooms for the client through Smack's MultiUserChatManager. It keeps
 * each room's details in an in-memory cache and a local DAO, and passes join, leave, kick and
 * disband events on to registered ChatroomEventListener objects. init must run first, because
 * connection, multiUserChatManager and chatroomCache stay null until it sets them. joinChatroom
 * attaches the member, destroy and self-status listeners to the room, joins, stores a record, then
 * calls getChatroomDetail to refresh that record from the server's room info. The Smack callbacks
 * and the public methods share the cache and the listener list, and reset clears both.
 */
package app.chatroom;

import android.text.TextUtils;

import com.quavenia.im.callback.ChatroomEventListener;
import com.quavenia.im.callback.ParticipantStatusListener;
import com.quavenia.im.callback.UserStatusListener;
import com.quavenia.im.chat.common.entity.JXChatroom;
import com.quavenia.im.chat.common.entity.JXRestChatroom;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.http.JXResponseEntity;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.manager.JXConfigManager;
import com.quavenia.im.exception.JXException;
import com.quavenia.im.util.HttpUtil;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.im.util.StringUtil;
import com.quavenia.im.util.cache.Cache;
import com.quavenia.im.util.cache.CacheFactory;
import com.quavenia.im.util.log.JXLog;
import com.quavenia.im.util.log.JXLog.Module;
import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatExtras;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.muc.packet.Destroy;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.xdata.FormField;
import org.jxmpp.util.XmppDateTime;
import org.jxmpp.util.XmppStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群聊部分的管理类，负责群聊相关功能的实现
 */
public final class ChatroomManager {

    private static final String TAG = "JXChatroomManager";

    /**
     * Lazily created singleton kept in a public static field; getInstance creates it.
     */
    public static ChatroomManager instance;

    /**
     * Set by init; checkConnection lets a null value through without throwing.
     */
    public XMPPConnection connection;

    /**
     * Keyed by the chatroom id as callers pass it, not by room JID. Entries are added by join,
     * detail fetch and member count updates, and removed by leave, self-kick and ban; init sets
     * its expire time to -1.
     */
    public Cache<String, JXChatroom> chatroomCache;

    /**
     * Copy-on-write so the Smack callbacks can iterate over it while addListener or removeListener
     * change it, without a ConcurrentModificationException.
     */
    public List<ChatroomEventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 群成员变化监听
     */
    public ParticipantStatusListener memberStatusListener = new ParticipantStatusListener() {

        // Another occupant joined. The count is raised on the cached or DAO copy and written back
        // to the cache only, not to the DAO. If neither copy exists, the count is skipped but
        // listeners are still told. For example, a memberSize of 5 becomes 6.
        @Override
        public void joined(String jid, Presence presence) {

            // The occupant JID has the form roomId@service/nick: its bare part gives the group id
            // and its resource gives the nickname reported as username.
            String groupId = JIDUtil.getGroupIdFromJid(XmppStringUtils.parseBareJid(jid));

            String username = XmppStringUtils.parseResource(jid);

            JXLog.d(Module.chatroom, TAG, "memberStatusListener", " member onjoin ,username =" + username);

            // Cache first, then DAO; a DAO hit is put into the cache so that later events count
            // from the same object.
            JXChatroom chatroom = chatroomCache.get(groupId);
            if (chatroom == null) {
                chatroom = JXEntityFactory.getInstance().getChatroomDao().getChatroom(groupId);
            }
            if (chatroom != null) {
                chatroom.setMemberSize(chatroom.getMemberSize() + 1);
                chatroomCache.put(groupId, chatroom);
            }

            for (ChatroomEventListener listener : listeners) {
                listener.onJoined(groupId, username);
            }
        }

        // Locks on the anonymous listener object, so left callbacks run one at a time; joined and
        // kicked take no lock. Any exception is logged and not rethrown to Smack.
        @Override
        public void left(String jid) {

            synchronized (this) {

                JXLog.d(Module.chatroom, TAG, "memberStatusListener", " member left");

                try {
                    String groupId = JIDUtil.getGroupIdFromJid(XmppStringUtils.parseBareJid(jid));

                    String username = XmppStringUtils.parseResource(jid);

                    JXChatroom chatroom = chatroomCache.get(groupId);
                    if (chatroom == null) {
                        chatroom = JXEntityFactory.getInstance().getChatroomDao().getChatroom(groupId);
                    }
                    if (chatroom != null) {
                        // For example, a memberSize of 6 becomes 5; the new value goes to the
                        // cache only.
                        chatroom.setMemberSize(chatroom.getMemberSize() - 1);
                        chatroomCache.put(groupId, chatroom);
                    }

                    for (ChatroomEventListener listener : listeners) {
                        listener.onLeft(groupId, username);
                    }
                } catch (Exception e) {
                    JXLog.e(Module.chatroom, TAG, "memberStatusListener", e.getMessage(), e);
                }
            }
        }

        // Another occupant was kicked: same lookup and decrement as left, then onKickOut with the
        // kicked nickname; actor and reason are not used.
        @Override
        public void kicked(String jid, String actor, String reason) {

            try {

                String groupId = JIDUtil.getGroupIdFromJid(XmppStringUtils.parseBareJid(jid));

                String username = XmppStringUtils.parseResource(jid);

                JXChatroom chatroom = chatroomCache.get(groupId);
                if (chatroom == null) {
                    chatroom = JXEntityFactory.getInstance().getChatroomDao().getChatroom(groupId);
                }
                if (chatroom != null) {
                    chatroom.setMemberSize(chatroom.getMemberSize() - 1);
                    chatroomCache.put(groupId, chatroom);
                }

                for (ChatroomEventListener listener : listeners) {
                    listener.onKickOut(groupId, username);
                }
            } catch (Exception e) {
                JXLog.e(Module.chatroom, TAG, "memberStatusListener", e.getMessage(), e);
            }

        }

        @Override
        public void banned(String arg0, String arg1, String arg2) {

        }

        @Override
        public void nicknameChanged(String arg0, String arg1) {

        }
    };

    /**
     * 群解散监听
     */
    public PresenceListener destroyListener = new PresenceListener() {

        // Registered as a participant presence listener in joinChatroom, so it sees each room
        // presence. The two checks below run independently, so a presence that matches both calls
        // onDisband twice.
        @Override
        public void processPresence(Presence presence) {

            MUCUser mucPacket = MUCUser.from(presence);

            if (mucPacket != null) {
                // A MUC user extension with a destroy element marks the room as destroyed; the
                // reported room id is derived from the JID inside that element.
                Destroy destrot = mucPacket.getDestroy();
                if (destrot != null) {
                    String roomJid = destrot.getJid();
                    JXLog.d(Module.chatroom, TAG, "onDestroyListener",
                            "has chatroom destroy,roomJID:" + roomJid);
                    String roomId = JIDUtil.getGroupIdFromJid(XmppStringUtils.parseBareJid(roomJid));

                    for (ChatroomEventListener listener : listeners) {
                        listener.onDisband(roomId);
                    }
                }
            }

            //dev delete chatroom
            if (mucPacket != null && mucPacket.getItem() != null && presence.getType() == Presence.Type.unavailable
                    && StringUtil.isNullOrEmpty(mucPacket.getItem().getJid())) {
                JXLog.d(Module.chatroom, TAG, "onDestroyListener",
                        "has room delete by dev,roomJID:" + presence.getFrom());
                // Here the room id comes from the bare JID of the presence sender, which is the
                // room itself.
                String roomId = JIDUtil.getGroupIdFromJid(XmppStringUtils.parseBareJid(presence.getFrom()));
                for (ChatroomEventListener listener : listeners) {
                    listener.onDisband(roomId);
                }
            }
        }
    };

    /**
     * MultiUserChatManager对象
     */
    public MultiUserChatManager multiUserChatManager;

    /**
     * Synchronized on the class so that concurrent first calls create only one instance.
     */
    public static synchronized ChatroomManager getInstance() {
        if (instance == null) {
            instance = new ChatroomManager();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public final void init(ConnectionManager connectionManager) {
        // The connection must be set before getInstanceFor uses it. The cache name matches the one
        // reset destroys, so calling init after reset creates a new cache.
        connection = connectionManager.getConnection();
        multiUserChatManager = MultiUserChatManager.getInstanceFor(connection);
        chatroomCache = CacheFactory.create("chatRoomCache");
        chatroomCache.setExpireTime(-1L);
    }

    /**
     * 删除所有的监听
     */
    public final void removeAllListeners() {
        // Only rooms present as cache keys are reached; each key is turned into a room JID and
        // that room's Smack listeners are detached. The cache entries themselves stay.
        if (chatroomCache != null && multiUserChatManager != null) {
            Set<String> mucIdSet = chatroomCache.keySet();
            if (mucIdSet != null && !mucIdSet.isEmpty()) {
                for (String mucId : mucIdSet) {
                    String multiUserChatId = toRoomJid(mucId);
                    MultiUserChat multiUserChat = multiUserChatManager
                            .getMultiUserChat(multiUserChatId);
                    if (multiUserChat != null) {
                        MultiUserChatExtras.removeListeners(multiUserChat);
                    }
                }
            }
        }
    }

    /**
     * 加入聊天室
     *
     * @param chatroomId 聊天室ID
     */
    public final void joinChatroom(String chatroomId) throws JXException {
        // Join order: check the connection, attach listeners, join, save a local record, then
        // overwrite it with server details. Any failure is turned into a JXException by the catch
        // block.
        try {
            checkConnection();

            String roomJID = toRoomJid(chatroomId);
            // The room nickname is the username part of the connection's user JID; the member
            // listeners later read it back as the JID resource.
            String nickName = ContactManager.toUsername(connection.getUser());

            MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(roomJID);
            //加群成员变化监听
            multiUserChat.addParticipantStatusListener(memberStatusListener);
            //加群解散监听
            multiUserChat.addParticipantListener(destroyListener);
            //群用户状态监听
            multiUserChat.addUserStatusListener(new ChatroomUserStatusListener(chatroomId));

            // Blocks until the server answers; a refusal arrives as an XMPPErrorException, handled
            // in the catch block.
            multiUserChat.join(nickName);

            // An existing DAO row is re-saved and cached unchanged; otherwise a minimal record
            // with only id and JID is inserted. In both cases getChatroomDetail then replaces the
            // cache entry and the DAO row.
            JXChatroom chatroom = JXEntityFactory.getInstance().getChatroomDao().getChatroom(chatroomId);
            List<JXChatroom> chatroomList = new ArrayList<>();
            if (chatroom != null) {
                chatroomList.add(chatroom);
                JXEntityFactory.getInstance().getChatroomDao().updateChatrooms(chatroomList);
                chatroomCache.put(chatroomId, chatroom);
            } else {
                JXChatroom newChatroom = new JXChatroom();
                newChatroom.setChatroomId(chatroomId);
                newChatroom.setJid(toRoomJid(chatroomId));
                chatroomList.add(newChatroom);
                JXEntityFactory.getInstance().getChatroomDao().insertChatrooms(chatroomList);
                chatroomCache.put(chatroomId, newChatroom);
            }

            getChatroomDetail(chatroomId);

        } catch (Exception e) {
            JXLog.e(Module.chatroom, TAG, "joinChatroom", "joinChatroom error" + ", chatroomId:" + chatroomId);
            // XMPP conditions map to codes: forbidden gives 1900 "chat room is full.", not_allowed
            // gives 1901, and any other condition gives 1900 "forbidden". A JXException, such as
            // 1009 from checkConnection, passes through; other exceptions are wrapped with their
            // message.
            if (e instanceof XMPPException.XMPPErrorException) {
                XMPPException.XMPPErrorException e1 = (XMPPException.XMPPErrorException) e;
                if (e1.getXMPPError().getCondition() == XMPPError.Condition.forbidden) {
                    throw new JXException(1900, "chat room is full.");
                } else if (e1.getXMPPError().getCondition() == XMPPError.Condition.not_allowed) {
                    throw new JXException(1901, "not allowed");
                } else {
                    throw new JXException(1900, "forbidden");
                }
            } else if (e instanceof JXException) {
                throw (JXException) e;
            } else {
                throw new JXException(e.getMessage());
            }
        }
    }

    /**
     * 离开群聊
     *
     * @param chatroomId 聊天室ID
     */
    public final void leaveChatroom(String chatroomId) throws JXException {
        try {

            // The local conversation is deleted before the connection check, so it is gone even
            // when the check or the leave then throws.
            JXConversation conversation = JXEntityFactory.getInstance().getConversationManager().getConversation(chatroomId, JXMessage.ChatType.CHATROOM);
            if (conversation != null) {
                JXEntityFactory.getInstance().getConversationManager().deleteConversation(conversation.getId());
            }
            checkConnection();
            String roomJID = toRoomJid(chatroomId);
            MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(roomJID);
            // The DAO row and cache entry are removed only after leave returns; if leave throws,
            // the local record stays.
            multiUserChat.leave();
            JXEntityFactory.getInstance().getChatroomDao().deleteChatroom(chatroomId);
            chatroomCache.remove(chatroomId);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof JXException) {
                throw (JXException) e;
            } else {
                throw new JXException(e.getMessage());
            }
        }

    }

    /**
     * 查询指定的群，直接使用SDK（Xmpp）接口去服务端查询
     *
     * @param chatroomId 聊天室ID
     */
    public final synchronized JXChatroom getChatroomDetail(String chatroomId) throws JXException {
        // Synchronized on the manager, so detail fetches run one at a time. It builds a new
        // JXChatroom from the server's room info; form fields that are absent or empty leave their
        // values at the entity defaults.
        try {
            checkConnection();

            String jid = toRoomJid(chatroomId);
            RoomInfo roomInfo = multiUserChatManager.getRoomInfo(jid);
            JXChatroom chatroom = new JXChatroom();
            chatroom.setChatroomId(chatroomId);
            chatroom.setDescription(roomInfo.getDescription());
            chatroom.setJid(jid);
            // Only the first value is used. A non-numeric value throws NumberFormatException,
            // which the catch block wraps into a JXException.
            FormField field = roomInfo.getForm().getField("x_muc#room_maxuser");
            if (field != null && !field.getValues().isEmpty()) {
                chatroom.setMaxSize(Integer.parseInt(field.getValues().get(0)));
            }
            field = roomInfo.getForm().getField("x_muc#room_owners");
            if (field != null && !field.getValues().isEmpty()) {
                // Only the first listed owner is kept, reduced to its username.
                chatroom.setOwner(ContactManager.toUsername(field.getValues().get(0)));
            }

            field = roomInfo.getForm().getField("x-muc#roominfo_creationdate");
            if (field != null && !field.getValues().isEmpty()) {
                // The creation date text is parsed as an XMPP date and stored as epoch
                // milliseconds.
                chatroom.setDate(XmppDateTime.parseDate(field.getValues().get(0)).getTime());
            }

            chatroom.setSubject(roomInfo.getSubject());
            List<String> occupants = multiUserChatManager.getMultiUserChat(jid).getOccupants();
            String[] affilaiates = new String[occupants.size()];

            for (int j = 0; j < occupants.size(); j++) {
                affilaiates[j] = occupants.get(j);
            }
            // The member count is the size of the local MultiUserChat's occupant list, not a
            // server-side total.
            chatroom.setMemberSize(occupants.size());

            // The new object replaces any cached one, so a count changed earlier by the member
            // listeners is overwritten. The DAO row is then updated, or inserted when none exists.
            chatroomCache.put(chatroomId, chatroom);

            JXChatroom chatroom1 = JXEntityFactory.getInstance().getChatroomDao().getChatroom(chatroomId);
            if (chatroom1 != null) {
                List<JXChatroom> chatroomList = new ArrayList<>();
                chatroomList.add(chatroom);
                JXEntityFactory.getInstance().getChatroomDao().updateChatrooms(chatroomList);
            } else {
                List<JXChatroom> chatroomList = new ArrayList<>();
                chatroomList.add(chatroom);
                JXEntityFactory.getInstance().getChatroomDao().insertChatrooms(chatroomList);
            }

            return chatroom;
        } catch (Exception e) {
            JXLog.e(Module.chatroom, TAG, "getChatroomDetail", "getChatroomDetail error" + ", chatroomId:" + chatroomId);
            e.printStackTrace();
            if (e instanceof JXException) {
                throw (JXException) e;
            } else {
                throw new JXException(e.getMessage());
            }
        }
    }

    /**
     * 搜索聊天室，直接使用Http Rest接口去服务端查询
     */
    public static List<JXRestChatroom.SearchChatroomResult> searchChatrooms(String nameOrgroupId, int start, int pageSize) throws JXException {
        // Builds a GET request, with start and pageSize joined into the limit parameter; for
        // example, start 0 and pageSize 20 give "?limit=0,20". The name filter is appended as
        // given, and only when it is non-empty.
        try {
            String url = JXEntityFactory.getInstance().getUri().getChatroomUrl();
            StringBuilder requestUrl = new StringBuilder();

            requestUrl.append(JXConfigManager.getInstance().getRequestUrl(url))
                    .append("?limit=").append(start).append(",").append(pageSize);

            if (!TextUtils.isEmpty(nameOrgroupId)) {
                requestUrl.append("&name=").append(nameOrgroupId);
            }

            Map<String, String> header = new HashMap<>();
            header.put("jxtimeout", "30000");			// 接口超时设置30秒
            header.put("X-Token", JXEntityFactory.getInstance().getSession().getToken());

            JXResponseEntity responseEntity = HttpUtil.request(requestUrl.toString(), null, "GET");

            JXLog.d(Module.chatroom, TAG, "getChatroomFromServer", "http" + responseEntity.getCode());
            // Both the HTTP status and the "code" field of the JSON body must be 200; either
            // failure throws 1003.
            if (responseEntity.getCode() != 200) {
                JXLog.w(Module.chatroom, TAG, "getChatroomFromServer", "getChatroomFromServer ," + "error code:"
                        + responseEntity.getCode());
                throw new JXException(1003, "queryChatRooms from sever failed.");
            }

            String json = responseEntity.getContent();

            JXLog.d(Module.chatroom, TAG, "getChatroomFromServer", "json:" + json);

            JXRestChatroom chatroom = new JXRestChatroom();

            JSONObject jsonObj = new JSONObject(json);
            int code = jsonObj.getInt("code");

            if (code != 200) {
                JXLog.w(Module.chatroom, TAG, "getChatroomFromServer", "getChatroomFromServer ," + "error code:" + code);
                throw new JXException(1003, "queryChatRooms from sever failed.");
            }
            // A missing key makes the JSON getters throw, and the catch block wraps that into a
            // JXException. Of the parsed fields, only the chatroom list is returned; each entry
            // maps roomName to chatroomId and subject to chatroomName.
            chatroom.setCode(code);
            chatroom.setNumResults(jsonObj.getInt("numResults"));
            chatroom.setStartIndex(jsonObj.getInt("startIndex"));
            chatroom.setTimestamp(jsonObj.getLong("timestamp"));
            chatroom.setOrgName(jsonObj.getString("orgName"));
            chatroom.setAppName(jsonObj.getString("appName"));
            chatroom.setMessage(jsonObj.getString("message"));

            JSONArray jsonArray = jsonObj.getJSONArray("chatrooms");
            List<JXRestChatroom.SearchChatroomResult> results = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JXRestChatroom.SearchChatroomResult result = new JXRestChatroom.SearchChatroomResult();
                result.chatroomId = jsonObject.getString("roomName");
                result.chatroomName = jsonObject.getString("subject");
                results.add(result);
            }

            chatroom.setChatrooms(results);

            return chatroom.getChatrooms();

        } catch (Exception e) {
            JXLog.e(Module.chatroom, TAG, "getChatroomFromServer", "queryChatRooms error," + " nameOrgroupId:"
                    + nameOrgroupId, e);
            e.printStackTrace();
            if (e instanceof JXException) {
                throw (JXException) e;
            } else {
                throw new JXException(e.getMessage());
            }
        }

    }

    /**
     * 离开本地保存的所有聊天室，并删除本地记录
     */
    public final void leaveAllChatrooms() {
        // Works from the DAO rows, not the cache. A failed leave is logged and the loop moves on,
        // and afterwards every fetched row is deleted, including rows whose leave failed.
        List<JXChatroom> chatrooms = JXEntityFactory.getInstance().getChatroomDao().getAllChatrooms();
        if (chatrooms != null && chatrooms.size() > 0) {
            for (int i = 0; i < chatrooms.size(); i++) {
                JXChatroom chatroom = chatrooms.get(i);
                try {
                    leaveChatroom(chatroom.getChatroomId());
                } catch (JXException e) {
                    JXLog.e(Module.chatroom, TAG, "onLoginSuccess", "leave chatroom(" + chatroom.getChatroomId() + ") exception");
                    JXLog.e(Module.chatroom, TAG, "onLoginSuccess", e.getMessage(), e);
                }
            }

            JXEntityFactory.getInstance().getChatroomDao().deleteChatrooms(chatrooms);
        }
    }

    /**
     * 根据群聊ID从本地缓存中取聊天室对象
     *
     * @param chatroomId 聊天室ID
     */
    public final JXChatroom getChatroom(String chatroomId) {
        // Cache first, then DAO. Unlike the member listeners, a DAO hit is not put into the cache
        // here; returns null when neither has the room.
        JXChatroom chatroom = chatroomCache.get(chatroomId);
        if (chatroom == null) {
            chatroom = JXEntityFactory.getInstance().getChatroomDao().getChatroom(chatroomId);
        }
        return chatroom;
    }

    /**
     * 清除所有监听并销毁聊天室缓存
     */
    public final void reset() {

        // Clears application listeners, detaches Smack listeners from each cached room, then
        // destroys the named cache. Rooms found only in the DAO keep their Smack listeners.
        if (listeners != null) {
            listeners.clear();
        }

        if (chatroomCache != null) {
            if (multiUserChatManager != null) {
                Set<String> mucIdSet = chatroomCache.keySet();
                if (mucIdSet != null && !mucIdSet.isEmpty()) {
                    for (String mucId : mucIdSet) {
                        String multiUserChatId = toRoomJid(mucId);
                        MultiUserChat multiUserChat = multiUserChatManager
                                .getMultiUserChat(multiUserChatId);
                        if (multiUserChat != null) {
                            MultiUserChatExtras.removeListeners(multiUserChat);
                        }
                    }
                }
            }

            CacheFactory.destroy("chatRoomCache");
        }
    }

    /**
     * 注册群聊监听
     */
    public final void addListener(ChatroomEventListener listener) {
        // Null is ignored. Duplicates are not checked, so a listener added twice receives each
        // event twice.
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * 取消群聊的监听
     */
    public final void removeListener(ChatroomEventListener listener) {
        // Removes only the first matching registration.
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * 检查XMPPConnection对象状态
     */
    public final void checkConnection() throws JXException {

        // A null connection passes; only a non-null connection that is disconnected or not
        // authenticated throws code 1009.
        if (connection == null) {
            return;
        }
        if (!connection.isConnected() || !connection.isAuthenticated()) {
            throw new JXException(1009, " connection is null");
        }
    }

    /**
     * An id containing "@" is taken as a full room JID and returned unchanged; any other id is
     * converted by JIDUtil. A null id throws NullPointerException.
     */
    public static String toRoomJid(String chatroomId) {

        return chatroomId.contains("@") ? chatroomId : JIDUtil.getJidFromChatroomId(chatroomId);
    }

    /**
     * Returns Smack's room object without joining it or attaching listeners.
     */
    public final MultiUserChat getMultiUserChat(String chatroomId) {
        String roomJID = toRoomJid(chatroomId);
        return multiUserChatManager.getMultiUserChat(roomJID);
    }

    /**
     * 监听当前用户自己在聊天室中被踢出或被禁止
     */
    public final class ChatroomUserStatusListener extends UserStatusListener {

        /**
         * The id as passed to joinChatroom, used as the DAO and cache key so removals match the
         * entries joinChatroom created; the JID passed to the callbacks is not used for this.
         */
        public String roomId;

        public ChatroomUserStatusListener(String mucId) {
            super();
            this.roomId = mucId;
        }

        /**
         * The current user was kicked. The local record is removed and listeners get onKickOut
         * with the user's own nickname, but only while connection is non-null; the log line runs
         * either way, with s as the actor.
         */
        @Override
        public void kicked(String mucID, String s, String s1) {
            try {
                if (connection != null) {
                    JXEntityFactory.getInstance().getChatroomDao().deleteChatroom(roomId);
                    chatroomCache.remove(roomId);
                    String nickName = ContactManager.toUsername(connection.getUser());

                    for (ChatroomEventListener listener : listeners) {
                        listener.onKickOut(roomId, nickName);
                    }
                }

                JXLog.d(Module.chatroom, TAG, "kicked", "user self kicked by " + s);
            } catch (Exception e) {
                JXLog.e(Module.chatroom, TAG, "kicked", e.getMessage(), e);
            }
        }

        /**
         * The current user was banned. The cache entry and DAO row are removed, but no
         * ChatroomEventListener is notified.
         */
        @Override
        public void banned(String s, String s1, String s2) {
            try {
                chatroomCache.remove(roomId);
                JXEntityFactory.getInstance().getChatroomDao().deleteChatroom(roomId);

                JXLog.d(Module.chatroom, TAG, "banned", "user self banned by " + s1);
            } catch (Exception e) {
                JXLog.e(Module.chatroom, TAG, "banned", e.getMessage(), e);
            }
        }
    }
}
