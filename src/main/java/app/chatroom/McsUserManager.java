/*
 * Runs the visitor side of customer-service chats over XMPP workgroups and multi-user chat rooms.
 * A request joins a workgroup queue, which ends either in a robot hand-off or in a server
 * invitation to a room that the visitor joins. The class keeps the per-suborg conversation's
 * session status in step with queue, presence, destroy and kick events and reports them to
 * registered queue listeners as numeric status and end codes. The static block registers stanza
 * parsers. init wires the invitation, queue, robot-presence, end-message, revoke and chat-state
 * listeners onto one connection, and clearAllMcsCache and removeAllListeners undo that wiring. The
 * sessions list, loaded workgroups, skills-to-suborg map and cached exclusive agent and
 * alternative routes are shared across these paths. Some of their updates are serialised by
 * joinLock, and REST helpers supply workgroups, routes, chat history and robot feedback.
 */
package app.chatroom;

import android.text.TextUtils;

import com.quavenia.im.callback.JXChatStateListener;
import com.quavenia.im.callback.JXMcsStatusListener;
import com.quavenia.im.callback.JXUserSelfQueueListener;
import com.quavenia.im.callback.McsParticipantStatusListener;
import com.quavenia.im.callback.McsUserStatusListener;
import com.quavenia.im.chat.common.config.JXUri;
import com.quavenia.im.chat.common.db.ConversationStore;
import com.quavenia.im.chat.common.db.MessageStore;
import com.quavenia.im.chat.common.entity.JXCommonQuestion;
import com.quavenia.im.chat.common.entity.WorkgroupType;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.http.JXHttpClient;
import com.quavenia.im.chat.common.http.JXHttpClientManager;
import com.quavenia.im.chat.common.http.JXResponseEntity;
import com.quavenia.im.chat.common.message.JXChatStateExtension;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.JXMessageAttribute;
import com.quavenia.im.chat.common.message.JXMessageUtil;
import com.quavenia.im.chat.common.message.MessageJsonUtil;
import com.quavenia.im.chat.common.message.OfflineReceptionExtension;
import com.quavenia.im.chat.common.message.RevokeExtension;
import com.quavenia.im.chat.common.message.RichTextMessage;
import com.quavenia.im.chat.common.message.RobotExtension;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.chat.common.message.VoiceMessage;
import com.quavenia.im.chat.manager.FileDownloadTask;
import com.quavenia.im.chat.manager.JXConfigManager;
import com.quavenia.im.chat.manager.JXEventNotifierManager;
import com.quavenia.im.chat.manager.MessageStatusNotifier;
import com.quavenia.im.chat.manager.TokenManager;
import com.quavenia.im.chat.mcs.SessionExtensionProvider;
import com.quavenia.im.chat.mcs.entity.ExclusiveAgent;
import com.quavenia.im.chat.mcs.entity.JXWorkgroup;
import com.quavenia.im.chat.mcs.entity.WorkgroupRoute;
import com.quavenia.im.chat.mcs.packet.HiddenMessageExtension;
import com.quavenia.im.chat.mcs.packet.LeaveWordExtension;
import com.quavenia.im.chat.mcs.packet.RobotIQ;
import com.quavenia.im.exception.JXException;
import com.quavenia.im.util.HttpUtils;
import com.quavenia.im.util.IDGenerator;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.im.util.log.JXLog;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatExtras;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.Destroy;
import org.jivesoftware.smackx.muc.packet.MUCItem;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.workgroup.WorkgroupInvitation;
import org.jivesoftware.smackx.workgroup.WorkgroupInvitationListener;
import org.jivesoftware.smackx.workgroup.packet.AgentStatusRequest;
import org.jivesoftware.smackx.workgroup.packet.AgentWorkgroups;
import org.jivesoftware.smackx.workgroup.packet.DepartQueuePacket;
import org.jivesoftware.smackx.workgroup.packet.OfferRequestProvider;
import org.jivesoftware.smackx.workgroup.packet.OfferRevokeProvider;
import org.jivesoftware.smackx.workgroup.packet.QueueDetails;
import org.jivesoftware.smackx.workgroup.packet.QueueOverview;
import org.jivesoftware.smackx.workgroup.packet.QueueUpdate;
import org.jivesoftware.smackx.workgroup.packet.SessionID;
import org.jivesoftware.smackx.workgroup.packet.SuborgIdExtension;
import org.jivesoftware.smackx.workgroup.packet.WorkgroupInformation;
import org.jivesoftware.smackx.workgroup.user.WorkGroupManager;
import org.jivesoftware.smackx.workgroup.user.WorkGroupQueueListener;
import org.jivesoftware.smackx.workgroup.user.Workgroup;
import org.jxmpp.util.XmppStringUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 技能组相关相关的管理类.
 */
public class McsUserManager {
    /**
     * Workgroup name treated specially: getWorkgroups drops a listed group with this literal name,
     * and joinAlternativeWorkGroup prefixes it with the app key and an underscore to form the
     * first route key it looks up.
     */
    public static String exclusiveWorkgroupName = "exclusive-workgroup";
    /** 技能组管理器. **/
    public WorkGroupManager workGroupManager;
    /**
     * Set lazily by getInstance; every static helper that needs manager state reaches it through
     * this field or an explicit manager argument.
     */
    public static McsUserManager instance;
    /** 群组聊天管理器. **/
    public MultiUserChatManager multiUserChatManager;
    /** 状态变化监听列表. **/
    public List<JXMcsStatusListener> mcsStatusListeners = new CopyOnWriteArrayList<JXMcsStatusListener>();
	/**
	 * Copy-on-write so the many loops that call onUserSelfStatus and onEnded can iterate while
	 * listeners are added or removed on other threads; add and remove keep it free of nulls and
	 * duplicates.
	 */
	public List<JXUserSelfQueueListener> userSelfQueueListeners = new CopyOnWriteArrayList<JXUserSelfQueueListener>();
	/**
	 * Assigned by init and read by checkConnection, which rejects null, disconnected or
	 * unauthenticated connections with error code 1009 before any request is sent.
	 */
	public XMPPConnection connection;
	/**
	 * Last workgroup id passed to the two requestCustomerService variants that store it; only
	 * buildQueryString reads it back.
	 */
	public String workgroupId;
	/**
	 * Session id from the most recent RobotIQ reply; sendRobotFeedback adds it to the feedback
	 * body when it is not empty.
	 */
	public String robotSessionId; // 机器人会话id
	/**
	 * Rooms the visitor has joined, keyed by full room JID. Lookups and removals go through
	 * SessionKey.equals, so any key with the same sessionId matches regardless of nickname.
	 */
	public List<SessionKey> sessions = new ArrayList<SessionKey>();
	/**
	 * Makes init a one-shot until removeAllListeners resets it to false, so repeated logins do not
	 * stack listeners on the managers.
	 */
	public boolean initialized = false;
    /**
     * Held only while a room-destroy presence is processed, so that two destroy notices for the
     * same room do not interleave their status checks and callbacks.
     */
    public Object conversationLock = new Object();
	/**
	 * Serialises room joins and session-status writes among the invitation handler, the presence
	 * handlers, cancelWait, departedQueue and rejoinAfterAuthed.
	 */
	public Object joinLock = new Object();
    /**
     * Maps a workgroup name (skills id) to the suborg id it was listed under; filled by
     * getWorkgroups through saveSuborgId. getSuborgId2 returns null for a skills id never listed,
     * and that null then becomes the conversation lookup key.
     */
    public ConcurrentMap<String, String> suborgIds = new ConcurrentHashMap<String, String>();
    /**
     * Main route to alternative route, loaded lazily from the routes REST endpoint; null means not
     * loaded. Ending a session or failing a request sets it back to null, so the next exclusive
     * request refetches it.
     */
    public Map<WorkgroupRoute, WorkgroupRoute> alternativeRoutes = null;
    /**
     * Cached result of getExclusiveAgent; reused until a session ends or a request fails, which
     * clears it along with alternativeRoutes.
     */
    public ExclusiveAgent exclusiveAgent = null;
    /**
     * Robot dissatisfaction reasons per suborg id, so the REST call runs once per suborg until
     * removeAllListeners clears the map.
     */
    public ConcurrentMap<String, List<String>> unsatisfiedReasonCache = new ConcurrentHashMap<String, List<String>>();
   //技能组列表
	public List<JXWorkgroup> workgroups = new ArrayList<JXWorkgroup>();
	static {
		// 排队状态同步
		ProviderManager.addExtensionProvider("queue-status", "http://jabber.org/protocol/workgroup", new QueueUpdate.Provider());
		// Runs once per class load and registers providers globally in Smack's ProviderManager, so
		// packets from every connection are parsed into these types. Providers are keyed by
		// element name plus namespace, which lets the three "sp" elements further down map to
		// different classes.
		ProviderManager.addExtensionProvider("session",
				"http://jivesoftware.com/protocol/workgroup",
				new SessionID.Provider());
		// 排队长度更新推送
		ProviderManager.addExtensionProvider(QueueOverview.ELEMENT_NAME, QueueOverview.NAMESPACE,
				new QueueOverview.Provider());
		// 排队详细数据更新
		ProviderManager.addExtensionProvider("notify-queue-details", "http://jabber.org/protocol/workgroup",
				new QueueDetails.Provider());
		// 对话请求
		ProviderManager.addIQProvider("offer", "http://jabber.org/protocol/workgroup",
				new OfferRequestProvider());
		ProviderManager.addIQProvider("offer-revoke", "http://jabber.org/protocol/workgroup",
				new OfferRevokeProvider());
		// 获取坐席技能组列表
		ProviderManager.addIQProvider("workgroups",
				"http://jabber.org/protocol/workgroup", new AgentWorkgroups.Provider());
		ProviderManager.addIQProvider("agent-status-request",
				"http://jabber.org/protocol/workgroup", new AgentStatusRequest.Provider());
		ProviderManager.addExtensionProvider("workgroup",
				"http://jabber.org/protocol/workgroup", new WorkgroupInformation.Provider());
		ProviderManager.addExtensionProvider("ts",
				"urn:xmpp:session", new SessionExtensionProvider());
		ProviderManager.addIQProvider("robot", "jx:mcs:robot",
				new RobotIQ.Provider());
		ProviderManager.addExtensionProvider("leaveword", "jx:mcs:leaveword",
				new LeaveWordExtension.Provider());
		ProviderManager.addExtensionProvider("sp", "urn:xmpp:revoke",
				new RevokeExtension.Provider());
		ProviderManager.addExtensionProvider("sp", "urn:xmpp:suborg",
				new SuborgIdExtension.SuborgIdExtensionProvider());
		ProviderManager.addExtensionProvider("sp", "urn:xmpp:prepare", new JXChatStateExtension.Provider());
	}


	/**
	 * 初始化工作组管理器,设置JXMCSUserManager所需监听器.
	 * 
	 * @param conn
	 * 		xmpp连接
	 */
	public final void init(XMPPConnection conn) {
		// Second and later calls return here without touching the new connection; call
		// removeAllListeners first to re-initialise with another connection.
		if (initialized) {
			return;
		}
		// Flag and connection are set before any listener is added, so a failure further down
		// still leaves the manager marked initialised.
		initialized = true;
		connection = conn;

		// Both managers are per-connection singletons from Smack, so the invitation and queue
		// listeners below are bound to this connection only.
		multiUserChatManager = MultiUserChatManager.getInstanceFor(conn);
		workGroupManager = WorkGroupManager.getInstanceFor(conn);
		// 设置各类监听
		workGroupManager.addInvitationListener(invitationListener);
		// The same listener field instances are passed here and in removeAllListeners, which is
		// what lets removal find them.
		workGroupManager.addWorkGroupQueueListener(queueListener);

		// 登录后的初始化
		MessageStatusNotifier.getInstance().initMcs();
		// 带机器人扩展的出席消息
		StanzaFilter presenceFilter = new StanzaTypeFilter(
				Presence.class);
		StanzaFilter robotFilter = new StanzaExtensionFilter("robot", "jx:mcs:robot");
		// Asynchronous listener, so robot presences can be handled off the connection's reader
		// thread; the AndFilter admits only presences that carry a robot extension.
		conn.addAsyncStanzaListener(robotPresenceListener, new AndFilter(presenceFilter, robotFilter));
		StanzaFilter messageFilter = MessageTypeFilter.CHAT;
		// Synchronous listeners run one at a time in arrival order, so an end message is handled
		// before later chat messages.
		conn.addSyncStanzaListener(new EndMessageListener(),
				messageFilter);
		// groupChatFilter and chatStateFilter are declared near the end of the class, but as
		// instance field initialisers they are already set when init runs.
		conn.addSyncStanzaListener(revokeListener, groupChatFilter);
		conn.addAsyncStanzaListener(chatStateStanzaListener,chatStateFilter);
	}


	/**
	 * Before dropping state, tells the server to remove the visitor from the queue of every
	 * remembered session that is not Deactived and has a skills id; each departure waits for the
	 * reply and a failure is only logged.
	 */
	public final void clearAllMcsCache() {
		JXLog.i(
				JXLog.Module.mcs,
				"JXMcsUserManager",
				"clearAllMcsCache",
				"clearAllMcsCache");
        if (sessions == null) {
            return;
        }
        // The count is taken once and each get is guarded, so an entry that vanishes while the
        // loop runs gives a null key and is skipped.
        int count = sessions.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                SessionKey sessionKey = null;
                try {
                    sessionKey = sessions.get(i);
                } catch (Exception e) {
                }

                if (sessionKey != null) {
                    // Session keys hold full room JIDs; stripping the domain gives the bare
                    // session id under which the suborg binding was stored.
                    String sessionId = stripDomain(sessionKey.sessionId);
					String suborgId = MessageStatusNotifier.getInstance().getSuborgIdBySessionId(sessionId);
					JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);

					if (conversation.getSessionStatus() != JXConversation.SessionStatus.Deactived
							&& !TextUtils.isEmpty(conversation.getSkillsId())) {
						try {
							// For example, app key "ak" and skills id "sales" give
							// "ak_sales@workgroup." followed by the configured XMPP domain.
							String workgroupJid = buildWorkgroupJid(conversation.getSkillsId());
							DepartQueuePacket departQueue = new DepartQueuePacket(workgroupJid);
							PacketCollector collector =
									connection.createPacketCollectorAndSend(departQueue);

							// Blocks until the server answers the depart request; an error reply
							// or a timeout throws and is logged, and the loop moves on to the next
							// session.
							collector.nextResultOrThrow();
						} catch (Exception e) {
							JXLog.e(e.getMessage(), e);
						}
					}
                }
            }
        }
        // Marks the next successful authentication as a first login, so rejoinAfterAuthed will not
        // try to restore the rooms cleared here.
        firstAuthPending = true;
        // Also sets initialized to false so a later init call rewires everything; the session list
        // is cleared only after the listeners are gone.
        removeAllListeners();
        JXLog.i(JXLog.Module.mcs, "JXMcsUserManager", "clearAllMcsCache", "connection closed normal ," + "now clear mcsCache cache.");
        if (sessions != null) {
            sessions.clear();
        }
    }

	/**
	 * Identity of a joined room in the sessions list; equality depends on sessionId alone, while
	 * nickname holds the agent nickname once an agent joins.
	 */
	public final class SessionKey {
		public String nickname;
		public String sessionId;
		/**
		 * Only sessionId is stored; nickname stays null until the joined handler writes the
		 * agent's nickname into the matching key.
		 */
		public SessionKey(String sessionId, String nickname) {
			super();
			this.sessionId = sessionId;
		}
		
		@Override
		public final boolean equals(Object o) {
			// Two keys are equal when both sessionIds are non-null and equal. For example, keys
			// built with "abc@conf" and nicknames "x" and null match; otherwise the result falls
			// back to Object identity.
			if (o instanceof SessionKey) {
				SessionKey sessionkey = (SessionKey) o;
				if (sessionkey.sessionId == null) {
					return false;
				}
				
				if (sessionId == null) {
					return false;
				}
				
				if (sessionkey.sessionId.equals(sessionId)) {
					return true;
				}
			}
			
			return super.equals(o);
		}
		
	}
	
	
	//邀请监听
	public WorkgroupInvitationListener invitationListener = new WorkgroupInvitationListener() {
		// Handles the server's invitation to the room created for the visitor's queued request:
		// either refreshes status for a room already joined, or joins it and moves the
		// conversation to Waiting or, for a recall, to Actived.
		@Override
		public final void invitationReceived(WorkgroupInvitation invitation) {
			String sessionId = invitation.getGroupChatName();
			String workgroupId = invitation.getWorkgroupName();
			String skillsId = getSkillsId(workgroupId);
			String sessionId2 = getSessionId2(sessionId);
			String suborgId = invitation.getSuborgId();
			MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(sessionId);
			JXLog.d(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"invitation",
					"received suborgId=" + suborgId + ", sessionId:" + sessionId2 + ", skillsId=" + skillsId);
			// Later room events carry only the room JID, so this binding from session id to suborg
			// id is how those handlers find the conversation again.
			MessageStatusNotifier.getInstance().bindSessionSuborgId(sessionId2,suborgId);
			// For a room already joined, nothing is sent to the server; listeners get status 4
			// with the remembered agent nickname when the conversation is Actived, otherwise
			// status 2.
			if (multiUserChat.isJoined()) {
				JXLog.d(
						JXLog.Module.mcs,
						"JXMcsUserManager",
						"invitation",
						"session is joined, ignore rejoin, sessionId:" + sessionId2);
				JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId, JXMessage.ChatType.CUSTOMER_SERVICE);
				conversation.setSkillsId(skillsId);
				String nickname = null;
				if (conversation.getSessionStatus() == JXConversation.SessionStatus.Actived) {
					// findSession compares with the stored key, which holds the full room JID, so
					// the unstripped sessionId is passed here.
					SessionKey sessionKey = findSession(sessionId);
					if (sessionKey != null) {
						nickname = sessionKey.nickname;
						conversation.setNickname(nickname);
					}
					
					for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
						listener.onUserSelfStatus(skillsId, 4, nickname);
					}
				} else {
					for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
						listener.onUserSelfStatus(skillsId, 2, null);
					}
				}
				
				return ;
			}
			// Joining and the following status writes run under joinLock, so a joined or kicked
			// presence for this room cannot change the conversation halfway through.
			synchronized (joinLock) {
				SessionKey sessionkey = new SessionKey(sessionId, skillsId);
				try {
					// Listeners are attached before joining so that occupant presences sent during
					// the join already reach the participant and destroy handlers.
					multiUserChat.addUserStatusListener(userStatusListener);
					multiUserChat.addParticipantStatusListener(participantStatusListener);
					multiUserChat.addParticipantListener(participantListener);
					// A join that times out is retried once with the same nickname; a second
					// timeout or any other error goes to the outer catch that ends the session.
					try {
						multiUserChat.join(JIDUtil.getPrefixUsernameFromJid(connection.getUser()));
					} catch (SmackException.NoResponseException e) {
						JXLog.w(
								JXLog.Module.mcs,
								"JXMcsUserManager",
								"invitation",
								"join session :" + sessionId2 + " no response, now rejoin.");
						multiUserChat.join(JIDUtil.getPrefixUsernameFromJid(connection.getUser()));
					}
					// Sent only after a successful join, since the room must already contain the
					// visitor for sendMessage to be accepted.
					sendHiddenMessage(McsUserManager.this, multiUserChat);
					JXLog.d(
							JXLog.Module.mcs,
							"JXMcsUserManager",
							"invitation",
							"skillsId:" + skillsId + ",sessionID:" + sessionId2);
					try {
						JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
						conversation.setSkillsId(skillsId);
						conversation.setSessionId(sessionId2);
						String nickname = null;
						// The display name is only found when getWorkgroups has loaded this skills
						// id; otherwise listeners get a null nickname.
						if (findWorkgroupByMcsId(McsUserManager.this, skillsId) != null) {
							nickname = findWorkgroupByMcsId(McsUserManager.this, skillsId).getDisplayName();
						}
						// A "recall" invitation reopens a session directly: the robot id is
						// cleared, status goes to Actived and is written through
						// ConversationStore, and listeners get status 5. Every other type leaves
						// the conversation Waiting with status 2.
						if ("recall".equals(invitation.getType())) {
							MessageStatusNotifier.getInstance().setRobotId((String) null);
							conversation.setSessionStatus(JXConversation.SessionStatus.Actived);
							conversation.setSessionId(sessionId2);
							JXEntityFactory.getInstance().getConversationDao();
							int count = ConversationStore.updateSessionStatus(suborgId,sessionId2,JXConversation.SessionStatus.Actived);
					
							JXLog.i(
									JXLog.Module.mcs,
									"JXMcsUserManager",
									"invitation",
									"recall Actived updateMcsSession count:" + count);
							
							for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
								listener.onUserSelfStatus(getSkillsId(workgroupId), 5, nickname);
							}
						} else {
							conversation.setSessionStatus(JXConversation.SessionStatus.Waiting);
							conversation.setSessionId(sessionId2);
							JXEntityFactory.getInstance().getConversationManager().updateConversation(conversation);
							for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
								listener.onUserSelfStatus(getSkillsId(workgroupId), 2, nickname);
							}
						}
					} catch (Exception e) {
						JXLog.e(
								JXLog.Module.mcs,
								"JXMcsUserManager",
								"invitation",
								"db updateMucStatus exception.", e);
					}
					
					// Dedup relies on SessionKey.equals, so a second invitation for the same room
					// does not add a second entry.
					if (!sessions.contains(sessionkey)) {
						sessions.add(sessionkey);
					}
				} catch (Exception e) {
					// Join failure path: detach the three room listeners, persist Deactived, leave
					// the queue, reset the workgroup's request state, and report status 6 with end
					// code 1820.
					JXLog.e(JXLog.Module.mcs, "JXMcsUserManager", "invitation", "join session failed!", e);
					multiUserChat.removeParticipantStatusListener(participantStatusListener);
					multiUserChat.removeUserStatusListener(userStatusListener);
					multiUserChat.removeParticipantListener(participantListener);
					try {
						JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
						conversation.setSessionId(sessionId2);
						conversation.setSessionStatus(JXConversation.SessionStatus.Deactived);
						JXEntityFactory.getInstance().getConversationManager().updateConversation(conversation);
						
					} catch (Exception db) {
						JXLog.e(
								JXLog.Module.mcs,
								"JXMcsUserManager",
								"invitation",
								"update session state deactive failed, skillsId;" + skillsId + ",sessionID:"
										+ sessionId2,
								e);
					}
					try {
						JXLog.d(
								JXLog.Module.mcs,
								"JXMcsUserManager",
								"invitation",
								"exit conversation departQueue...");
						// Removes the visitor from the queue server-side, so the server does not
						// keep routing the failed request.
						workGroupManager.getWorkgroup(workgroupId).departQueue();
					} catch (Exception ie) {
						JXLog.e(
								JXLog.Module.mcs,
								"JXMcsUserManager",
								"invitation",
								"exit conversation departQueue exception.", e);
					} finally {
						// Placed in finally so the workgroup's request state is reset even when
						// departQueue throws.
						workGroupManager.getWorkgroup(workgroupId).setRquestAccepted();
					}
					for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
						listener.onUserSelfStatus(skillsId, 6, null);
						listener.onEnded(skillsId, 1820);
						// These resets run inside the listener loop, so they happen only when at
						// least one queue listener is registered; the same pattern recurs at every
						// end-of-session loop below.
						exclusiveAgent = null;
						alternativeRoutes = null;
					}
				}
			}
		}
	};

	//排队监听
	public WorkGroupQueueListener queueListener = new WorkGroupQueueListener() {
		@Override
		public void queueWaitTimeUpdated(String arg0, int arg1) {

		}

		@Override
		public void queuePositionUpdated(String workgroupJid, int position, String queueDetailsExtensions) {

			// Queue updates name the workgroup JID; listeners get the short skills id plus
			// position and the raw details string.
			String skillsId = getSkillsId(workgroupJid);
			for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
				listener.onUserSelfQueueUpdate(skillsId, position, queueDetailsExtensions);
			}
		}

		@Override
		public void joinedQueue(String arg0) {

		}

		@Override
		public void departedQueue(String workgroupJid) {
			// The suborg is found through the skills-to-suborg map, so it is null when
			// getWorkgroups never listed this workgroup.
			String skillsId = getSkillsId(workgroupJid);
			String suborgId = getSuborgId2(skillsId);
			JXLog.d(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"queueListener",
					"departedQueue, skillsId:" + skillsId + ", suborgId=" + suborgId);
			
			try {
				Workgroup groupWork = workGroupManager.getWorkgroup(workgroupJid);
				// The first departure notice for a workgroup only sets its depart-from-server flag
				// and returns without callbacks. Once the flag is set, a notice runs cancelWait
				// and then the end notifications below.
				if (!groupWork.isIsdepartFromServer()) {
					groupWork.setIsdepartFromServer(true);
					JXLog.d(
							JXLog.Module.mcs,
							"JXMcsUserManager",
							"queueListener",
							"set is depart from server");
					return;
				} else {
					// inSession=true skips the Waiting check and the queue departure, and
					// silent=true makes cancelWait leave the room quietly without callbacks, so
					// listeners are told once, below, with end code 1823.
					cancelWait(skillsId, true, true);
				}
			} catch (Exception e) {
				JXLog.e(
						JXLog.Module.mcs,
						"JXMcsUserManager",
						"queueListener",
						"departedQueue, skillsId:" + skillsId,
						e);
				
				synchronized (joinLock) {
					JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
					conversation.setSessionStatus(JXConversation.SessionStatus.Deactived);
					JXEntityFactory.getInstance().getConversationManager().updateConversation(conversation);
				}
			}
			
			// Reached after a successful cancelWait or after the catch has persisted Deactived;
			// either way listeners get status 6 and end code 1823.
			for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
				listener.onUserSelfStatus(skillsId, 6, null);
				listener.onEnded(skillsId, 1823);
				exclusiveAgent = null;
				alternativeRoutes = null;
			}	
		}
	};

	// 坐席状态变更监听
	public McsParticipantStatusListener participantStatusListener = new McsParticipantStatusListener() {

		@Override
		public void joined(String roomJid, Presence presence) {
			
			// The resource part of the room JID is the occupant's nickname. The current user's own
			// nickname is appKey_username, and the user's own presence is ignored. The server keeps the
			// JID's local part, and so the nickname, in lower case.
			String username = XmppStringUtils.parseResource(roomJid);
			if (username.equalsIgnoreCase(
					JXConfigManager.getInstance().getAppKey() + "_" + (JXEntityFactory.getInstance().getSession()
							.getCurrentUsername()))) {
			  return;
			}
			// The bare JID drops the occupant nickname and leaves the room JID, which is the key
			// form used in the sessions list.
			String jid = XmppStringUtils.parseBareJid(roomJid);
			String sessionId = getSessionId2(jid);
			String suborgId = MessageStatusNotifier.getInstance().getSuborgIdBySessionId(sessionId);
			JXLog.d(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"joined",
					"has other user incoming session:" + sessionId + ", username:" + username
							+ ", suborgId=" + suborgId);
			// Any other occupant joining counts as an agent arriving, so the conversation is set
			// Actived and persisted even before its nickname is known.
			JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
			
			synchronized (joinLock) {
				// 坐席进来了会话转入正常状态
				conversation.setSessionId(sessionId);
				conversation.setSessionStatus(JXConversation.SessionStatus.Actived);
				JXEntityFactory.getInstance().getConversationManager().updateConversation(conversation);
			
				JXLog.i(
						JXLog.Module.mcs,
						"JXMcsUserManager",
						"joined",
						"has customer service join session. conversaton convert to actived,"
								+ "conversation:" + conversation);
			}
			// Occupants whose presence status is "member" still activate the conversation above
			// but trigger no assignment callback. For others, the MUC item nickname is stored on
			// the session key and conversation, and listeners get status 4.
			if (!"member".equals(presence.getStatus())) {
				MUCUser user = MUCUser.from(presence);
				String nickname = null;
				SessionKey sessionKey;
				// 设置会话状态为已分配
				if (user != null) {
					MUCItem item = user.getItem();
					if (item != null) {
						nickname = item.getNick();
						JXLog.i(JXLog.Module.mcs, "JXMcsUserManager", "joined", "agent nick=" + nickname);
						sessionKey = findSession(jid);
						if (sessionKey != null) {
							conversation.setNickname(nickname);
							sessionKey.nickname = nickname;
						}
					}
				}
				
				for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
					listener.onUserSelfStatus(conversation.getSkillsId(), 4, nickname);
				}	
			}

		}

		@Override
		public void left(String roomJid) {

			String jid = XmppStringUtils.parseBareJid(roomJid);
			String sessionId = getSessionId2(jid);
			MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(jid);
			String username = XmppStringUtils.parseResource(roomJid);
			JXLog.i(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"left",
					"has member left sessionId:" + sessionId + ", username:" + username);
			
			// The visitor's own departure is ignored, using the same app-key-prefixed,
			// case-insensitive nickname rule as joined.
			if (username.equalsIgnoreCase(
					JXConfigManager.getInstance().getAppKey() + "_" + (JXEntityFactory.getInstance().getSession()
							.getCurrentUsername()))) {
				return;
			}
			
			// With more than one occupant left, someone else is still in the room and nothing
			// changes; only when at most one remains does the code wait for the next presence.
			int count = multiUserChat.getOccupantsCount();
			String suborgId = MessageStatusNotifier.getInstance().getSuborgIdBySessionId(sessionId);
			JXLog.d(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"memberStatusListener",
					"participant leaveOut, username:" + username + ", occupantsCount=" + count
							+ ", sessionId=" + sessionId + ", suborgId=" + suborgId);
			if (count > 1) {
				return;
			}
			
			// One-shot listener: it removes itself on the next participant presence, and if that
			// presence is unavailable with a status other than "xOut", the conversation becomes
			// Agent_Offline and status listeners get onMcsOffline.
			multiUserChat.addParticipantListener(new PresenceListener() {

				@Override
				public void processPresence(Presence presence) {
					multiUserChat.removeParticipantListener(this);
					// The skills id comes from the conversation table by session id, since the
					// room event itself carries no workgroup.
					String mcs_id = JXEntityFactory.getInstance().getConversationDao().getSkillsIdBySessionId(sessionId);

					if (presence.getType() == Presence.Type.unavailable && !"xOut".equals(presence.getStatus())) {
						synchronized (joinLock) {
							JXLog.d(
									JXLog.Module.mcs,
									"JXMcsUserManager",
									"left",
									"participant offline, username:" + username);
							JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
							if (conversation != null) {
								JXLog.i(
										JXLog.Module.mcs,
										"JXMcsUserManager",
										"left",
										"conversation change to Agent_Offline.");
								conversation.setSessionStatus(JXConversation.SessionStatus.Agent_Offline);
								JXEntityFactory.getInstance().getConversationManager().updateConversation(conversation);
							}
							
							for (JXMcsStatusListener listener : mcsStatusListeners) {
								listener.onMcsOffline(mcs_id);
							}

						}
					} 
				}
			});
		}

		@Override
		public void kicked(String roomJid, String actor, String reason) {

			String nick = XmppStringUtils.parseResource(roomJid);
			JXLog.d(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"kick",
					"nick=" + nick + ", reason=" + reason + ", actor:" + actor);
			// The conversation is looked up with a null suborg id; only its evaluated flag is
			// reset and its session status stays as is.
			JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(null,JXMessage.ChatType.CUSTOMER_SERVICE);
			if (conversation == null) {
				return ;
			}
			conversation.setEvaluated(false);
		}

		@Override
		public void banned(String arg0, String arg1, String arg2) {

		}

		@Override
		public void nicknameChanged(String arg0, String arg1) {

		}

	};

	/**
	 * The first call to rejoinAfterAuthed after start or after clearAllMcsCache only clears this
	 * flag; every later authentication restores rooms.
	 */
	public boolean firstAuthPending = true;
	
	public McsUserStatusListener userStatusListener = new McsUserStatusListener() {

		@Override
		public void kicked(String roomJid, String actor, String reason) {

        	 // Kick of the visitor: under joinLock the room is dropped from sessions, and the
        	 // conversation is deactivated only when the kicked room is its current session. A
        	 // kick from an older room therefore does not end a newer session.
        	 synchronized (joinLock) {
				 String sessionId = getSessionId2(roomJid);
				 String suborgId = MessageStatusNotifier.getInstance().getSuborgIdBySessionId(sessionId);
				 JXLog.i(
						 JXLog.Module.mcs,
						 "JXMcsUserManager",
						 "kicked",
						 " kick session:" + sessionId + ", actor:" + actor + ",suborgId:" + suborgId);
				 // A key with a null nickname still removes the stored entry, because equality
				 // compares sessionId only.
				 SessionKey sessionKey = new SessionKey(roomJid, null);
				 if (sessions != null) {
					 sessions.remove(sessionKey);
				 }

            	JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
            	
            	if (sessionId.equals(conversation.getSessionId())) {
					conversation.setSessionStatus(JXConversation.SessionStatus.Deactived);
					JXEntityFactory.getInstance().getConversationManager().updateConversation(conversation);
				}
				
			}
		}

		@Override
		public void banned(String roomJid, String actor, String reason) {

			JXLog.i(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"banned",
					" banned session:" + getSessionId2(roomJid) + ", actor:" + actor);
		}
	};

	/**
	 * 参与者监听，会话被销毁时结束会话并通知.
	 */
	public PresenceListener participantListener = new PresenceListener() {

		@Override
		public void processPresence(Presence presence) {

			// Only presences that carry a MUC user element with a destroy child are handled; other
			// participant presences return at once.
			MUCUser user = MUCUser.from(presence);
			if (user == null) {
				return;
			}
			Destroy destory = user.getDestroy();
			if (destory == null) {
				return;
			}

			String jid = XmppStringUtils.parseBareJid((presence.getFrom()));
			String sessionId = getSessionId2(jid);
			String suborgId = MessageStatusNotifier.getInstance().getSuborgIdBySessionId(sessionId);
			JXLog.d(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"detroyPres",
					"destroy session :" + sessionId + ",suborgId=" + suborgId);
			// conversationLock keeps the status checks and the Deactived write below atomic
			// against a second destroy presence for the same room.
			synchronized (conversationLock) {
				String skillsId = JXEntityFactory.getInstance().getConversationDao().getSkillsIdBySessionId(sessionId);
                JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
				
				String workgroupJid = getWorkgroupJid(skillsId);
				// Already Deactived means the end was reported elsewhere, so no second set of end
				// callbacks is sent.
				if (conversation.getSessionStatus() == JXConversation.SessionStatus.Deactived) {
					JXLog.d(
							JXLog.Module.mcs,
							"JXMcsUserManager",
							"detroyPres",
							"session is deactived, don't callback :" + sessionId);
					return;
				}
				// While Waiting on a different room, the destroy belongs to an old session and is
				// ignored so the pending request is not ended.
				if (conversation.getSessionStatus() == JXConversation.SessionStatus.Waiting
						&& !sessionId.equals(conversation.getSessionId())) {
					JXLog.d(
							JXLog.Module.mcs,
							"JXMcsUserManager",
							"detroyPres",
							"session is waiting, don't callback :" + sessionId);
					return;
				}
				// Only the conversation's current room is marked Deactived and persisted; a
				// destroy of another room skips the write but still runs the cleanup and callbacks
				// below.
				if (conversation != null && sessionId.equals(conversation.getSessionId())) {
					JXLog.w(JXLog.Module.mcs, "JXMcsUserManager", "detroyPres", "conversation change to deactive.");
					conversation.setSessionStatus(JXConversation.SessionStatus.Deactived);
					JXEntityFactory.getInstance().getConversationManager().updateConversation(conversation);
				}

				// Room listeners are removed and the key dropped before callbacks, so later
				// presences from this room are not handled again.
				MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(jid);
				MultiUserChatExtras.removeListeners(multiUserChat);
				SessionKey sessionKey = new SessionKey(jid, skillsId);
				sessions.remove(sessionKey);
				// Resets the workgroup's request state, as every other session-end path in this
				// class does, before the next request reuses the workgroup.
				workGroupManager.getWorkgroup(workgroupJid).setRquestAccepted();

				// The end code depends on the destroy reason: a reason equal to the fixed marker
				// string compared below gives 1834, and any other reason, including null, gives
				// 1821; status 6 precedes both.
				String nickname = null;
				SessionKey sessionkey = findSession(jid);
				if (sessionkey != null) {
					nickname = sessionkey.nickname;
				}

				// 超时结束的会话
				if (destory.getReason() != null
						&& destory.getReason().equals("xTimeout20160815_v3dot2dot9")) {
					JXLog.e(
							JXLog.Module.mcs,
							"JXMcsUserManager",
							"detroyPres",
							"time out over session");
					for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
						listener.onUserSelfStatus(skillsId, 6, nickname);
						listener.onEnded(skillsId, 1834);
						exclusiveAgent = null;
						alternativeRoutes = null;
					}	
				} else {
					for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
						listener.onUserSelfStatus(skillsId, 6, nickname);
						listener.onEnded(skillsId, 1821);
						exclusiveAgent = null;
						alternativeRoutes = null;
					}
				}
			}
		}

	};
	
	/**
	 * 处理智能机器人消息的监听，找出转人工动作.
	 */
	public StanzaListener robotPresenceListener = new StanzaListener() {
		// Kept on the listener between packets, so when a presence's conversation lookup yields
		// null the previous skills id is reused.
		public String skillsId;
		
		@Override
		public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
			if (packet instanceof Presence) {
				
				Presence presence = (Presence)packet;
				RobotExtension robotExt = (RobotExtension) presence.getExtension("robot", "jx:mcs:robot");
				SuborgIdExtension suborgIdExt = (SuborgIdExtension) presence.getExtension(
						"sp",
						"urn:xmpp:suborg");
				// Presences without the suborg extension are only logged. With it, a robot action
				// of "joinQueue" ends the robot stage for listeners with end code 1842.
				if (suborgIdExt != null) {
					String suborgId = suborgIdExt.getSuborgId();
					JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
					if (conversation != null) {
						skillsId = conversation.getSkillsId();
					}
					// 机器人通知转人工，在会话中通知会话被客服终结
					if (robotExt != null && robotExt.getAction().equals("joinQueue")) {
						JXLog.e(
								JXLog.Module.mcs,
								"JXMcsUserManager",
								"presence listener",
								"get transfer presence");
						for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
							listener.onEnded(skillsId, 1842);
						}
					}
				} else {
					JXLog.w(
							"presence packet not contains suborgId extension:"
									+ packet.toXML());
				}
			}
		}
	};

	public static McsUserManager getInstance() {
		// Double-checked locking: the class lock is taken only while no instance exists, and the
		// inner check stops two racing threads from creating two managers.
		if (instance == null) {
			synchronized (McsUserManager.class) {
				if (instance == null) {
					instance = new McsUserManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 转接客服，默认对接专属客服.
	 * 
	 * @param suborgId
	 *            企业id
	 * @param extendData
	 *            自定义请求内容
	 * @return boolean
	 * @throws JXException .
	 */
	public final synchronized boolean transferExclusiveCustomerService(String suborgId, String extendData)
			throws JXException {
		// Same flow as a request, but with type 1, which the server treats as a transfer.
		return requestExclusiveCustomerService(suborgId, extendData, true);
	}

	/**
	 * 请求客服，默认对接专属客服.
	 * 
	 * @param suborgId
	 *            企业id
	 * @param extendData
	 *            自定义请求内容
	 * @return boolean
	 * @throws JXException .
	 */
	public final synchronized boolean requestExclusiveCustomerService(String suborgId, String extendData)
			throws JXException {
		return requestExclusiveCustomerService(suborgId, extendData, false);
	}

	/**
	 * 请求或转接客服，专属客服可用时优先对接专属客服，否则对接备选技能组.
	 * 
	 * @param suborgId
	 *            企业id
	 * @param extendData
	 *            自定义请求内容
	 * @param transfer
	 *            是否为转接
	 * @return boolean
	 * @throws JXException .
	 */
	public final synchronized boolean requestExclusiveCustomerService(String suborgId, String extendData,
			boolean transfer) throws JXException {

		//判断专属客服是否可用，可用则转接专属客服
		ExclusiveAgent agent = getExclusiveAgent(suborgId);
		// A missing agent only logs here; the check below then routes the request to the
		// alternative workgroups.
		if (agent == null || TextUtils.isEmpty(agent.getAgentNode())) {
			JXLog.w(
					JXLog.Module.mcs,
			  		"JXMcsUserManager",
					"requestExclusiveCustomerService",
					"cannot find exclusiveAgent");
		}
		// Type values follow requestCustomerService: 1 transfers to a human, 2 requests one.
		int type = 2;
		if (transfer) {
			type = 1;
		}
		
		boolean success = false;
		// Both the workgroup node and the agent node must be present to target the exclusive
		// agent; otherwise the alternative routes are tried directly.
		if (agent != null && !TextUtils.isEmpty(agent.getWorkgroupNode()) && !TextUtils.isEmpty(agent.getAgentNode())) {
			String skillsId = JIDUtil.getUsernameFromPrefixName(agent.getWorkgroupNode());
			try {
				success = requestCustomerService(skillsId, type, extendData, agent.getAgentNode(), null);
			} catch (Exception e) {
				// Error 1700 from the exclusive attempt falls back to the alternative routes. Any
				// other JXException clears the cached routing and is rethrown, and any other
				// exception becomes code 1005.
				if (e instanceof JXException) {
					JXException sdkex = ((JXException)e);
					if (sdkex.getErrorCode() == 1700) {
						success = joinAlternativeWorkGroup(extendData, type);
					} else {
						exclusiveAgent = null;
						alternativeRoutes = null;
						JXLog.w(
								JXLog.Module.mcs,
								"JXMcsUserManager",
								"requestExclusiveCustomerService",
						 		" join ExclusiveCustomerService exception");
						throw sdkex;
					} 
				} else {
					exclusiveAgent = null;
					alternativeRoutes = null;
					throw new JXException(
							1005,
							"requestExclusiveCustomerService failed, occur server internal error.");
				}
			}
		} else {
			success = joinAlternativeWorkGroup(extendData, type);
		}
		
		return success;
	}

	/**
	 * 请求客服，并指定技能组.
	 * @param workgroupId
	 *                  分配给的技能组
	 * @param extendData
	 *            自定义请求内容
	 * @return boolean
	 * @throws JXException .
	 */
	public final synchronized boolean requestCustomerServiceForWorkgroup(String workgroupId, String extendData)
			throws JXException {
		
		// Stored before the request so buildQueryString uses this workgroup even if the request
		// fails.
		this.workgroupId = workgroupId;
		return requestCustomerService(workgroupId, 2, extendData, null, null);
	}


	public final synchronized boolean requestCustomerService(String workgroupId)
			throws JXException {
	
		this.workgroupId = workgroupId;
		return requestCustomerService(workgroupId, 2, null, null, null);
	}

	/**
	 * 转接到机器人服务.
	 * 
	 * @param skillsId
	 * 		技能组ID
	 * @throws JXException
	 * 		异常
	 */
	public final void transferToRobot(String skillsId) throws JXException {
		// REQUEST_RO (3) asks the workgroup for its robot service instead of a human agent.
		requestCustomerService(skillsId, REQUEST_RO, null, null, null);
	}

	/**
	 * 转接人工客服.
	 * 
	 * @param skillsId
	 * 		技能组ID
	 * @throws JXException
	 * 		异常
	 */
	public final void transferCustomerService(String skillsId) throws JXException {
		requestCustomerService(skillsId, 1, null, null, null);
	}
	

	/**
	 * 请求工作组服务.
	 * 
	 * @param skillsId
	 * 		 技能组ID
	 * @param type
	 * 		 1 转接人工, 2 请求人工, 3 转接机器人
	 * @param extendData
	 * 		 extendData
	 * @param agentNode
	 * 		 指定的坐席
	 * @param jxMessage
	 * 		 携带机器人问答信息的消息
	 * @return
	 * 		boolean
	 * @throws JXException
	 * 		 e1
	 */
	public final synchronized boolean requestCustomerService(String skillsId, int type, String extendData,
			String agentNode, JXMessage jxMessage) throws JXException {
		// Only selects the log tag; the request itself takes type from the argument.
		String failedLog = "transferCs";
		if (type == 2) {
			failedLog = "requestCs";
		} else if (type == REQUEST_RO) {
			failedLog = "transferRobot";
		}
		// Null when getWorkgroups never listed this skills id; the conversation lookups below then
		// run with a null suborg.
		String suborgId = getSuborgId2(skillsId);
		try {
			// Its JXException (1009) is caught below and rethrown unchanged through the
			// JXException branch.
			checkConnection();
            // Status 1 reaches listeners before any network step, even when the request later
            // fails.
            for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
                listener.onUserSelfStatus(skillsId, 1, null);
            }
			
			// A visitor still in a live room of another workgroup leaves that room and forgets its
			// key before queuing here; a room of the same workgroup is left alone.
			JXWorkgroup joinedWorkgroup = getJoinedWorkgroup(suborgId);
			if (joinedWorkgroup != null && !joinedWorkgroup.getMcsId().equals(skillsId)) {
				JXLog.w(
						JXLog.Module.mcs,
						"JXMcsUserManager",
						failedLog,
						"current can't request other workGroup, old = " + joinedWorkgroup.getMcsId()+ ", current :" + skillsId + ", suborgId:" + suborgId);
				String sessionId = MessageStatusNotifier.getInstance().getConversation(suborgId, JXMessage.ChatType.CUSTOMER_SERVICE).getSessionId();
				if (!TextUtils.isEmpty(sessionId)) {
					String jid = buildMucJid(sessionId);
					try {
						MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(jid);
						multiUserChat.leave();
					} catch (Exception e) {
						JXLog.w(
								JXLog.Module.mcs,
								"JXMcsUserManager",
								failedLog,
								"request other group, sessionId = " + sessionId);
					}
					SessionKey sessionkey = new SessionKey(jid, skillsId);
					if (sessions != null && sessions.contains(sessionkey)) {
						sessions.remove(sessionkey);
					}
				}
			}

			// Builds the workgroup JID from the skills id and hands the request to the overload
			// that sends the joinQueue IQ.
			String workgroupJid = getWorkgroupJid(skillsId);
			requestCustomerService(skillsId, workGroupManager.getWorkgroup(workgroupJid), type, extendData, agentNode,
					jxMessage);
			return true;
		} catch (Exception e) {
			JXLog.e(JXLog.Module.mcs, "JXMcsUserManager", failedLog, "request failed, skillsId:" + skillsId + ", type:"
					+ type, e);
			
			// XMPP error mapping: service_unavailable or not_authorized first ends any live room,
			// then throws 1832 carrying the leave-word JID, 1812 when only a robot is offered, or
			// 1700. forbidden maps to 1840 and internal_server_error to 1005.
			if (e instanceof XMPPException.XMPPErrorException) {
				XMPPError err = ((XMPPException.XMPPErrorException) e).getXMPPError();
				if (err != null) {
					if (err.getCondition() == XMPPError.Condition.service_unavailable
							|| err.getCondition() == XMPPError.Condition.not_authorized) {
						String condition = err.getCondition().toString();
						
						JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
						conversation.setSkillsId(skillsId);
                        String sessionId = conversation.getSessionId();
						// The room is left only when a session id exists and the conversation is
						// not already Deactived, so an idle conversation is not written again.
						if (!TextUtils.isEmpty(sessionId)
								&& conversation.getSessionStatus() != JXConversation.SessionStatus.Deactived) {
							try {
								MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(buildMucJid(sessionId));
								multiUserChat.leave();
							} catch (Exception multie) {
								JXLog.w(
										JXLog.Module.mcs,
										"JXMcsUserManager",
										failedLog,
										"force robot , leave session failed, sessionId:" + sessionId);
							}
							SessionKey sessionkey = new SessionKey(buildMucJid(sessionId), skillsId);
							if (sessions.contains(sessionkey)) {
								sessions.remove(sessionkey);
							}
							conversation.setSessionStatus(JXConversation.SessionStatus.Deactived);
							JXEntityFactory.getInstance().getConversationManager().updateConversation(conversation);
						}
						// The offline-reception extension wins over the robot extension when both
						// are present, because its throw comes first.
						OfflineReceptionExtension ext = (OfflineReceptionExtension) err.getExtension("offlineReception",
								"jx:mcs:offlineReception");
						if (ext != null) {
							JXLog.d(JXLog.Module.mcs, "JXMcsUserManager", failedLog, "ext with  offine reception , condition:" + condition);
							String leaveWordJid = ext.getValue();
							throw new JXException(1832, leaveWordJid);
						} 
						RobotExtension robotExt = (RobotExtension) err.getExtension("robot", "jx:mcs:robot");
						if (robotExt != null) {
							JXLog.d(JXLog.Module.mcs, "JXMcsUserManager", failedLog, "ext only with robot, condition:" + condition);
							throw new JXException(1812,
									"can't find customer service online in server, but with robot.");
						} 
						JXLog.w(JXLog.Module.mcs, "JXMcsUserManager", failedLog, "hasn't robot or leaveMsg ext.");
						throw new JXException(1700,
								"can't find customer service online in server.");
					} else if (err.getCondition() == XMPPError.Condition.forbidden) {
						throw new JXException(1840,
								"request customer failed, queue User Limit Exceeded.");
					} else if (err.getCondition() == XMPPError.Condition.internal_server_error) {
						throw new JXException(1005,
								"request customer failed, occur server internal error.");
					}
				}
				// Reached when the XMPP error has no condition or one not mapped above.
				throw new JXException("connect failure or server reject this request.");
            } else if (e instanceof JXException) {
                throw (JXException) e;
            } else if (e instanceof SmackException.NoResponseException) {
                throw new JXException(1002, "request customer service no reponse from server.");
            } else {
			   throw new JXException("connect failure or server reject this request.");
            }
				
		}
	}

	/**
	 * 从技能组jid中获取技能组(skillsId).
	 * 
	 * @param jid
	 * 		技能组jid
	 * @return String
	 */
	public static String getSkillsId(String jid) {
		String workgroupId = jid.substring(0, jid.indexOf("@"));
		int firstIndex = workgroupId.indexOf("_");
		if (firstIndex >= 0) {
			workgroupId = workgroupId.substring(firstIndex + 1, workgroupId.length());
		}
		return workgroupId;
	}

	/**
	 * Type value for a robot transfer, matching the "3" in requestCustomerService's parameter doc.
	 */
	private static final int REQUEST_RO = 3;
	
	/**
	 * 加入技能组排队.
	 */
	public final void requestCustomerService(String skillsId,Workgroup workgroup,
			int type, String extendData,
			String requestAgent, JXMessage jxMessage) throws XMPPException,
			SmackException {
		
		// The visitor's full JID goes to the server as the username session parameter.
		Map<String, Object> sessionParams = new HashMap<String, Object>();
		sessionParams.put("username", connection.getUser());
		// Resets the workgroup's request state before joining, the same call every session-end
		// path makes.
		workgroup.setRquestAccepted();
		String suborgId = getSuborgId2(skillsId);
		JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
		// For a robot transfer the status is switched before the request, so the conversation
		// already shows robot service while the IQ is in flight.
		if (type == REQUEST_RO) {
			conversation.setSessionStatus(JXConversation.SessionStatus.ROBOT_Service);
		}
		JXLog.d(JXLog.Module.mcs, "JXMcsUserManager", "joinRequestQueue", "extendData=" + extendData);
		

		String uid = null;
		String qid = null;
		String question = null;
		String extendDataWithUid = null;
		if (jxMessage != null) {
			uid = jxMessage.getStringAttribute(JXMessageAttribute.JXUID.value(), null);
			qid = jxMessage.getStringAttribute(JXMessageAttribute.JXAID.value(), null);
			question = jxMessage.getStringAttribute(JXMessageAttribute.JXQUESTION.value(), null);

			// Robot context is forwarded only when both ids are present. For example uid "u1", qid
			// "q9" and question "hi" give {"jxaid":"q9","jxcluid":"u1","question":"hi"}. A
			// JSONException is printed and the context left out.
			if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(qid)) {
				JSONObject extendDataWithJsonObject = new JSONObject();
				try {
					extendDataWithJsonObject.put("jxaid", qid);
					extendDataWithJsonObject.put("jxcluid", uid);
					extendDataWithJsonObject.put("question", question);
					extendDataWithUid = extendDataWithJsonObject.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Blocks until the server answers; a RobotIQ reply means the robot took the visitor, any
		// other reply means a human queue was joined.
		IQ iq =
				workgroup.joinQueue(
						sessionParams,
						null,
						type,
						JXConfigManager.getInstance().getChannelNo(),
						extendData,
						requestAgent,
						extendDataWithUid,
						JXConfigManager.getInstance().getVisitorProfile(),
						JXConfigManager.getInstance().getVisitorTags());

		// 请求后回调
		if (iq instanceof RobotIQ) {
			// Robot path: store the robot id and session id, persist ROBOT_Service with the skills
			// id, and on a robot transfer also leave the previous human room.
			RobotIQ robotIq = (RobotIQ) iq;
            MessageStatusNotifier.getInstance().setRobotId(robotIq.robotId);
			JXLog.d(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"joinRequestQueue",
					"with robot, type:" + type + " , robot sessionid = " + robotIq.sessionId);
			robotSessionId = robotIq.sessionId;
			conversation.setSkillsId(skillsId);
			conversation.setSessionStatus(JXConversation.SessionStatus.ROBOT_Service);
			JXEntityFactory.getInstance().getConversationManager().updateConversation(conversation);

			// 转机器人时离开原会话
			if (type == REQUEST_RO) {
				// The old room is left and its key removed so later room events for it are no
				// longer treated as the current session.
				String sessionId = conversation.getSessionId();
				if (!TextUtils.isEmpty(sessionId)) {
					String jid = buildMucJid(sessionId);
					try {
						MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(jid);
						multiUserChat.leave();
					} catch (Exception multie) {
						JXLog.e(
								JXLog.Module.mcs,
								"JXMcsUserManager",
								"joinRequestQueue",
								"force robot , leave session failed, sessionId:" + sessionId, multie);
					}
					SessionKey sessionkey = new SessionKey(jid, skillsId);
					if (sessions != null && sessions.contains(sessionkey)) {
						sessions.remove(sessionkey);
					}
				}
			}
			
			// Listeners get status 3 with the robot nickname. The reasons fetch runs once per
			// listener, but after its first success the rest read the cache.
			for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
				listener.onUserSelfStatus(skillsId, 3, robotIq.robotNickname);
				getRobotUnSatisfiedReasons(suborgId);
			}
			return;
        }
        // Human path: the robot id is cleared and the skills id set in memory only; Waiting and
        // Actived come later from the invitation and joined handlers.
        MessageStatusNotifier.getInstance().setRobotId((String) null);
		JXLog.d(JXLog.Module.mcs, "JXMcsUserManager", "joinRequestQueue", "with customer service, type:" + type);
		conversation.setSkillsId(skillsId);
	}
	
	/**
	 * 取消转接未进入会话等待或离开会话.
	 * 
	 * @param skillsId
	 *      skillsId
	 * @param inSession
	 *      boolean if the user is leave session.
	 * @param silent
	 *      boolean if the user need notify uesr that current session is low priority session and will be disconnect automatic.
	 * @throws JXException
	 */
	public final synchronized void cancelWait(String skillsId, boolean inSession,
			boolean silent) throws JXException {
		
		// Ends either a queued request (inSession false) or a joined session (inSession true);
		// silent only matters in the second case and suppresses callbacks.
		checkConnection();
		
		String workgroupJid = getWorkgroupJid(skillsId);
		String suborgId = getSuborgId2(skillsId);
		JXConversation conversation;
		String sessionId;
		// Cancelling a queued request requires Waiting status, checked under joinLock; otherwise
		// error 1811 is thrown and nothing is changed.
		if (!inSession) {
			synchronized (joinLock) {
				conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
				if (conversation.getSessionStatus() != JXConversation.SessionStatus.Waiting) {
					JXLog.d(
							JXLog.Module.mcs,
							"JXMcsUserManager",
							"cancelWait",
							"session status not in waiting.");
					throw new JXException(1811,
							"user not in waiting can't cancel wait!");
				}
			}
			
			try {
				JXLog.d(
						JXLog.Module.mcs,
						"JXMcsUserManager",
						"cancelWait",
						"exit conversation departQueue...");
				// A failed queue departure is only logged, so the local session is still torn down
				// below.
				workGroupManager.getWorkgroup(workgroupJid).departQueue();
			} catch (Exception ie) {
				JXLog.e(
						JXLog.Module.mcs,
						"JXMcsUserManager",
						"cancelWait",
						"departQueue exception.", ie);
			}
		} else {
			conversation = MessageStatusNotifier.getInstance().getConversation(suborgId, JXMessage.ChatType.CUSTOMER_SERVICE);
		}	
		
		// Reset for both branches, so the workgroup can take a new request afterwards.
		workGroupManager.getWorkgroup(workgroupJid).setRquestAccepted();

		sessionId = conversation.getSessionId();
		JXLog.i(
				JXLog.Module.mcs,
				"JXMcsUserManager",
				"cancelWait",
				"exitCsConversation conversation:" + conversation);
		// The room is left only if the conversation is still live, no robot owns it and a session
		// id exists. A visible exit calls endSession, while queue cancels and silent exits use
		// leaveOut.
		if (conversation.getSessionStatus() != JXConversation.SessionStatus.Deactived
				&& TextUtils.isEmpty(MessageStatusNotifier.getInstance().getRobotId()) 
				&& !TextUtils.isEmpty(sessionId)) {
			// 取消排队后将群组聊天关闭
			String jid = buildMucJid(sessionId);
			SessionKey sessionkey = new SessionKey(jid, skillsId);
			MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(jid);
			try {
				if (inSession && !silent) {
					MultiUserChatExtras.endSession(multiUserChat);
				} else {
					MultiUserChatExtras.leaveOut(multiUserChat);
				}

			} catch (SmackException.NotConnectedException notConnected) {
				// Leave failures abort the cancel before the status write: not-connected maps to
				// 1009, anything else to 9999, and the session key is kept.
				JXLog.e(
						JXLog.Module.mcs,
						"JXMcsUserManager",
						"cancelWait",
						"leaveOut exception, sessionId:" + sessionId, notConnected);
				throw new JXException(1009, "not connected server.");
			} catch (Exception e) {
				JXLog.e(
						JXLog.Module.mcs,
						"JXMcsUserManager",
						"cancelWait",
						 "leaveOut exception,sessionId:" + sessionId, e);
				throw new JXException(9999,
						"cancel session exception sessionId=" + sessionId);
			}
			sessions.remove(sessionkey);
		} 
		
		try {
			// Deactived is persisted whether or not a room was left; a storage failure is only
			// logged.
			conversation.setSessionStatus(JXConversation.SessionStatus.Deactived);
			JXEntityFactory.getInstance().getConversationManager().updateConversation(conversation);
			JXLog.w(JXLog.Module.mcs, "JXMcsUserManager", "cancelWait", "conversation change to deactive.");
		} catch (Exception db) {
			JXLog.e(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"cancelWait",
					"updateMucStatus exception, skillsId:" + skillsId + ", sessionID:" + sessionId, db);
		}
		
		// Callbacks: a queue cancel gives end code 1822, a visible exit 1833, and a silent exit
		// none, leaving the caller to report.
		if (!inSession) {
			for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
				listener.onUserSelfStatus(skillsId, 6, null);
				listener.onEnded(skillsId, 1822);
				exclusiveAgent = null;
				alternativeRoutes = null;
			}
		} else if (!silent){
			for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
				listener.onUserSelfStatus(skillsId, 6, null);
				listener.onEnded(skillsId, 1833);
				exclusiveAgent = null;
				alternativeRoutes = null;
			}
		}
		
	}

	/**
	 * 检查网络的链接情况.
	 * 提请求时请保证客服端已经连接服务器并登陆成功
	 * @throws JXException
	 * 		连接错误异常
	 */
	public final void checkConnection() throws JXException {
		// Read once into a local so the null and state checks all apply to the same connection.
		final XMPPConnection connection = this.connection;
		if (connection == null) {
			throw new JXException(1009, " connection is null .");
		}
		// Both conditions are needed; a connected but not yet authenticated connection is rejected
		// with the same code 1009.
		if (!connection.isConnected() || !connection.isAuthenticated()) {
			throw new JXException(1009, " connection is null .");
		}
	}

    public final void removeAllListeners() {
        // The null check covers a call before init, when the managers were never created.
        if (workGroupManager != null) {
            workGroupManager.removeInvitationListener(invitationListener);
            workGroupManager.removeWorkGroupQueueListener(queueListener);
        }

        // Strips room listeners from every remembered session but leaves the list itself, which
        // clearAllMcsCache clears afterwards.
        if (!(sessions == null || sessions.size() <= 0 || multiUserChatManager == null)) {
            for (int i = 0; i < sessions.size(); i++) {
                MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(sessions.get(i).sessionId);
                MultiUserChatExtras.removeListeners(multiUserChat);
            }
        }
        
        // exclusiveAgent is not reset here; only the session-end and failure paths clear it.
        alternativeRoutes = null;
        initialized = false;
        unsatisfiedReasonCache.clear();
    }

	/**
	 * 以 GET 方式获取工作组列表.
	 * 
	 * @param suborgId
	 *      suborgId
	 * @throws JXException
	 * 		服务器连接异常
	 */
    public final List<JXWorkgroup> getWorkgroups(String suborgId) throws JXException {
        // Fetches the workgroups visible to one suborg, records each group's suborg id, and
        // replaces the loaded list before pulling the suborg's config and settings.
        try {
			checkConnection();
        	List<JXWorkgroup> webWorkgroups = new ArrayList<JXWorkgroup>();
	        JXEntityFactory.getInstance().getUri();
	        String path = JXUri.getWorkgroupsPath();
	        String url = JXConfigManager.getInstance().getRequestUrl(path);
			// Builds a query such as "?suborgId=S&appChannel=C"; the channel part is added only
			// when a channel number is configured.
			url += "?suborgId=" + suborgId;
			if(!TextUtils.isEmpty(JXConfigManager.getInstance().getChannelNo())){
				url += "&appChannel=" + JXConfigManager.getInstance().getChannelNo();
			}
			// At most two attempts: a 401 on the first refreshes the token and retries, any other
			// non-200 status throws, and so does a body code other than 200.
			int retryCount = 2;
			boolean execRequest = false;
			for (int i=1;i<=retryCount && !execRequest;i++) {
		        Map<String, String> headMap = new HashMap<String, String>();
		        headMap.put("jxtimeout", "30000");
		        headMap.put("X-Token", JXEntityFactory.getInstance().getSession().getToken());
		        JXResponseEntity response = JXHttpClient.getInstance().execute(url, headMap, null, "GET");
                int httpStatuscode = response.getCode();
                String serverdata = response.getContent();
                if (httpStatuscode == 200) {
                    JSONObject jsonObject = new JSONObject(serverdata);
                    int code = jsonObject.getInt("code");
                    if (200 == code) {
                        JSONArray workgroupArray = jsonObject.getJSONArray("workgroups");
                        for (int j=0;j<workgroupArray.length();j++) {
                        	JSONObject workgroupJsonObject = workgroupArray.getJSONObject(j);
                        	String name = workgroupJsonObject.getString("workgroupName");
                        	// The exclusive workgroup is not offered as a normal choice. A missing
                        	// workgroupName or displayName field throws and aborts the whole call
                        	// with a generic JXException.
                        	if (!TextUtils.isEmpty(name) && name.equals("exclusive-workgroup")) {
                        		continue;
                        	}
                    		String displayName = workgroupJsonObject.getString("displayName");
                        	webWorkgroups.add(new JXWorkgroup(name, displayName));
                        	
                        	// Records which suborg each listed workgroup belongs to; getSuborgId2
                        	// depends on this mapping in later requests.
                        	saveSuborgId(name, suborgId);
						}

                        // The shared list is swapped only after the whole array parsed, so a parse
                        // error leaves the previous list in place.
                        workgroups.clear();
						workgroups.addAll(webWorkgroups);

                        JXConfigManager.getInstance().loadSuborgConfig(suborgId);
						JXConfigManager.getInstance().loadSuborgSettings(suborgId);

						execRequest = true;
                        continue;
                    } else {
					   JXLog.w(
							  JXLog.Module.mcs,
							  "JXMcsUserManager",
							  "getCustomerServices",
							  "get customer service error , rest response code:" + code);
					   throw new JXException();
                    }
                } else {
					JXLog.w(
							JXLog.Module.mcs,
							"JXMcsUserManager",
							"getCustomerServices",
							"http response status code:" + httpStatuscode);
					if (httpStatuscode == 401 && i<=1) {
						JXLog.i(JXLog.Module.mcs, "JXMcsUserManager", "getCustomerServices",
								"request rest interface 401, now refresh token...");
						TokenManager.getInstance().refreshToken();
					} else {
						throw new JXException();
					}
                }
	        }
			// Only reached after a successful response, because every failure path throws before
			// the loop can end.
			return webWorkgroups;
		} catch (Exception e) {
			JXLog.e(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"getCustomerServices",
					"get customer services list occur error.", e);
            // Timeouts map to 1002, existing JXExceptions pass through, and anything else becomes
            // a generic JXException.
            if (e instanceof JXException) {
                throw (JXException) e;
            } else if (e instanceof SocketTimeoutException) {
                throw new JXException(1002,
						"get customer services group timeout.");
            } else {
                throw new JXException("get customer services group failed.");
            }
        }
    }

	/**
	 * 获取已加入群的服务信息
	 * @param suborgId 企业id
	 * @return JXWorkgroup
	 * */
    public final JXWorkgroup getJoinedWorkgroup(String suborgId) {
		
    	JXLog.d(
    			JXLog.Module.mcs,
    			"JXMcsUserManager",
    			"isNeedRequest",
    			"suborgId: "+suborgId);

		// Reading the conversation also drops its unevaluated message, a side effect of every
		// call.
		JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
		conversation.removeUnevaluatedMessage();
        
		// Returns null for a Deactived or robot conversation, or one without a skills id, session
		// id or chat manager. Otherwise it returns a workgroup built from the conversation's
		// skills id and subject only while the room is actually joined.
		if (conversation.getSessionStatus() == JXConversation.SessionStatus.Deactived
                || conversation.getSessionStatus() == JXConversation.SessionStatus.ROBOT_Service
                || TextUtils.isEmpty(conversation.getSkillsId())) {
            return null;
        }
        String sessionId = conversation.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        if(multiUserChatManager == null){
        	return null;
        }
        String jid = buildMucJid(sessionId);

		MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(jid);
        boolean isJoined = multiUserChat.isJoined();
        JXWorkgroup workgroup = null;
        if (isJoined) {
            workgroup = new JXWorkgroup(conversation.getSkillsId(), conversation.getSubject());
        }
        return workgroup;
	}

	/**
	 * 发送无感知消息以标记会话输入状态.
	 * @param suborgId
	 * @param chatStatus
	 * @param content
	 * */
	public static void sendChatStateMessage(String suborgId, final String chatStatus, final String content) {
        // Nothing is sent unless chat state is enabled in the MCS settings.
        boolean isEnableChatState = JXConfigManager.getInstance().getMcsSettings().isChatStateEnabled();
        if (!isEnableChatState) {
            return;
        }
        // Accepts exactly "composing", "recording" and "gone"; any other state is logged and
        // dropped.
        if (!(chatStatus.equals("composing") || chatStatus.equals("recording")) && !chatStatus.equals("gone")) {
            JXLog.e(JXLog.Module.mcs, "JXMcsUserManager", "sendChatStateMessage", "is not correct state , state = " + chatStatus);
            return;
        }
        String uuid = IDGenerator.createMessageId();
        TextMessage message = (TextMessage) JXMessageUtil.createMessage(JXMessage.Type.CHATSTATE, uuid);
        message.setChatType(JXMessage.ChatType.CUSTOMER_SERVICE);
        message.setContent(content);
        JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
        if (conversation == null) {
            JXLog.e(JXLog.Module.mcs, "JXMcsUserManager", "sendChatStateMessage", "conversation is null suborgId=" + suborgId);
            return;
        }
        // The room is derived from the conversation's session id, so the state goes to the session
        // currently bound to that suborg.
        MultiUserChat multiUserChat = getInstance().getMultiUserChat(conversation.getSessionId());
        MessageSender.getInstance().sendToRoomWithExtra(multiUserChat, message, chatStatus);
    }

	/**
	 * 转接工作组服务.
	 * 
	 * @param skillsId
	 * 		工作组ID
	 * @param extendData
	 * 		自定义参数
	 * @param jxMessage
	 * 		携带机器人问答信息的消息
	 * @throws JXException
	 * 		异常
	 */
	public final void requestCustomerService(String skillsId,String extendData, JXMessage jxMessage) throws JXException {
		// Type 1 is a transfer; jxMessage carries robot question data forwarded in the queue
		// request.
		requestCustomerService(skillsId, 1, extendData, null, jxMessage);
	}

	public final WorkgroupRoute getAlternativeWorkGroup(String oldWorkgroup,String agentNode) {
		try {
			// Routes are fetched once and cached; a non-200 status or an empty array leaves the
			// field null so the next call fetches again.
			if (alternativeRoutes == null) {
				JXEntityFactory.getInstance().getUri();
				String path = JXUri.getImRoutesPath();
				String url = JXConfigManager.getInstance().getRequestUrl(path);
				JXResponseEntity response = HttpUtils.request(url, null, "GET");
				int code = response.getCode();
				String results = response.getContent();

				// Response to result
				if (200 == code) {
					JXLog.d(JXLog.Module.mcs, "JXMcsUserManager", "getAlternativeWorkGroup",
							"getAlternativeWorkGroup success, result = " + results);
					JSONObject tObject = new JSONObject(results);
					JSONArray tArray = tObject.getJSONArray("imroutes");
					if (tArray != null && tArray.length() > 0) {
						alternativeRoutes = new HashMap<WorkgroupRoute, WorkgroupRoute>();
						for (int i = 0; i < tArray.length(); i++) {
							JSONObject imrouteObject = tArray.getJSONObject(i);
							JSONObject mainObj = imrouteObject.getJSONObject("main");
							String mainWorkgroupJid = mainObj.getString("workgroupJID");
							String mainAgentJid;
							// agentJID is optional on both sides of a route; a missing one becomes
							// null in the route key or value.
							if(mainObj.has("agentJID")){
								mainAgentJid = mainObj.getString("agentJID");
							}else{
								mainAgentJid = null;
							}
							WorkgroupRoute mainRoute = new WorkgroupRoute(mainWorkgroupJid, mainAgentJid);
							JSONObject alternativeObj = imrouteObject.getJSONObject("alternative");
							String alternativeWorkgroupJid = alternativeObj.getString("workgroupJID");
							String alternativeAgentJid;
							if(alternativeObj.has("agentJID")){
								alternativeAgentJid = alternativeObj.getString("agentJID");
							}else{
								alternativeAgentJid = null;
							}
							WorkgroupRoute alternativeRoute = new WorkgroupRoute(alternativeWorkgroupJid, alternativeAgentJid);
							alternativeRoutes.put(mainRoute, alternativeRoute);
						}
					}
				} else {
					JXLog.w(JXLog.Module.config, "JXMcsUserManager", "getAlternativeWorkGroup", "getAlternativeWorkGroup failed , code:"
								+ code + ", resjson:" +  results);
				}
			}
			// The lookup key is built from the given workgroup and agent, so a null agentNode only
			// matches routes whose main side had no agentJID; the match uses WorkgroupRoute's own
			// equality.
			if (alternativeRoutes != null) {
				WorkgroupRoute key = new WorkgroupRoute();
				key.setAgentJid(agentNode);
				key.setWorkgroupJid(oldWorkgroup);
				WorkgroupRoute route = alternativeRoutes.get(key);
				if (route != null) {
					JXLog.d(JXLog.Module.mcs, "JXMcsUserManager", "getAlternativeWorkGroup",
								"get alternative im enable route = " + route);
					return route;
				}
			}
			// Null both for no match and, through the catch, for any fetch or parse error.
			return null;
		} catch (Exception e) {
			JXLog.e(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"getAlternativeWorkGroup",
					"get alternative routes exception = " + e.getMessage(), e);
			return null;
		}
	}
	
	public final boolean joinAlternativeWorkGroup(String extendData, int type) throws JXException{
		// Starts the chain at the exclusive workgroup with no agent, as in appKey "ak" giving main
		// key "ak_exclusive-workgroup".
		WorkgroupRoute route = getAlternativeWorkGroup(JXConfigManager.getInstance().getAppKey() + "_" + McsUserManager.exclusiveWorkgroupName, null);
		if (route == null) {
			exclusiveAgent = null;
			alternativeRoutes = null;
			JXLog.w(JXLog.Module.mcs, "JXMcsUserManager", "requestAlternativeWrokGroup",
					"cannot find getAlternativeWorkGroup");
			throw new JXException(1700,
					"can't find customer service online in server.");
		}
		String workgroupJid = route.getWorkgroupJid();
		String agentNode = route.getAgentJid();
		boolean success = false;
		// 加入备选技能组，如果找不到在线客服继续尝试下一个备选技能组，直到找到合适的技能组或者没有备选
		while(true) {
			// Each attempt that fails with 1700 looks up the route whose main side is the group
			// just tried. For example A leads to B: B fails with 1700, so (B, agentB) is looked up
			// and C is tried next. The loop stops at the first success or when no route remains.
			try {
				String skillsId = JIDUtil.getUsernameFromPrefixName(workgroupJid);
				success = requestCustomerService(skillsId, type, extendData, agentNode, null);
				break;
			} catch (Exception e) {
				if (e instanceof JXException) {
					JXException sdkex = ((JXException)e);
					// Any other error code, or a non-JXException, ends the chain at once and
					// clears the cached routing.
					if (sdkex.getErrorCode() == 1700) {
						route = getAlternativeWorkGroup(workgroupJid,agentNode);
						if (route != null) {
							workgroupJid = route.getWorkgroupJid();
							agentNode = route.getAgentJid();
						} else {
							exclusiveAgent = null;
							alternativeRoutes = null;
							JXLog.w(JXLog.Module.mcs, "JXMcsUserManager", "requestAlternativeWrokGroup",
									"cannot find getAlternativeWorkGroup");
							throw new JXException(1700,
									"can't find customer service online in server.");
						}
					} else {
						exclusiveAgent = null;
						alternativeRoutes = null;
						JXLog.w(JXLog.Module.mcs, "JXMcsUserManager", "requestAlternativeWrokGroup",
								" join AlternativeWorkGroup exception");
						throw sdkex;
					}
				} else {
					exclusiveAgent = null;
					alternativeRoutes = null;
					throw new JXException(
							1005,
							"request AlternativeWorkGroup failed, occur server internal error.");
				}
			}
		}
		return success;
	}
	
	/**
	 * 获取专属客服信息.
	 */
	public final ExclusiveAgent getExclusiveAgent(String suborgId){
		// An empty suborg id gives null without a request, and requestExclusiveCustomerService
		// then uses the alternative routes.
		if(TextUtils.isEmpty(suborgId)) {
			return null;
		}
		JXEntityFactory.getInstance().getUri();
		String path = JXUri.getExclusiveAgentPath(suborgId);
		String url = JXConfigManager.getInstance().getRequestUrl(path);
		try {
			// Fetched only when nothing is cached. A non-200 reply or an exception leaves the
			// field as it was, so the method returns null until a fetch succeeds.
			if (exclusiveAgent == null) {
				JXResponseEntity response = HttpUtils.request(url, null, "GET");
				int code = response.getCode();
				String results = response.getContent();

				// Response to result
				if (200 == code) {
					JXLog.d(
							JXLog.Module.mcs,
							"JXMcsUserManager",
							"getExclusiveAgent",
							"getExclusiveAgent success, ExclusiveAgent = " + results);
				
					JSONObject tObject = new JSONObject(results);
                    String agentJidNode = null;
					// Either node may be missing; the caller needs both before it targets the
					// agent.
					if(tObject.has("agentJIDNode")){
						agentJidNode = tObject.getString("agentJIDNode");
					}
					String workgroupJidNode = null;
					if(tObject.has("workgroupJIDNode")){
						workgroupJidNode = tObject.getString("workgroupJIDNode");
					}
					exclusiveAgent = new ExclusiveAgent(agentJidNode, workgroupJidNode);
				} else {
					JXLog.w(JXLog.Module.config, "JXMcsUserManager", "getExclusiveAgent", "getExclusiveAgent failed , code:"
										+ code + ", resjson:" + results);
				}
			} 
		}catch (Exception e) {
			JXLog.e(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"getExclusiveAgent",
					"getExclusiveAgent exception =" + e.getMessage(), e);
		}
		return exclusiveAgent;
	}

	/**
	 * 上报该suborgId所对应会话的满意度统计.
	 * @param suborgId
	 * @throws JXException
	 */
	public final void countOpenSatisfy(String suborgId) throws JXException {
		// Posts the suborg, visitor name and skills id to the count path suffixed with the session
		// id. An empty suborg id throws, a missing conversation returns quietly, and a non-200
		// reply is ignored.
		if (TextUtils.isEmpty(suborgId)) {
			throw new JXException("suborgId is empty");
		}
		try {
			checkConnection();

			JXConversation conversation = MessageStatusNotifier.getInstance().findConversation(suborgId);
			
			if (conversation == null) {
				return;
			}

			String sessionId = conversation.getSessionId() ;
			String workgroupId = conversation.getSkillsId();
			String xmppusername = JIDUtil.getUsernameFromJid(connection.getUser());
            String path;
			JXEntityFactory.getInstance().getUri();
			path = JXUri.getCountOpenSatisfyPath();
			String url = JXConfigManager.getInstance().getRequestUrl(path) + "/" + sessionId;

	        Map<String, String> headMap = new HashMap<String, String>();
	        headMap.put("jxtimeout", "30000");
	        headMap.put("X-Token", JXEntityFactory.getInstance().getSession().getToken());
			headMap.put("Content-Type","application/json");
			// 上传到服务器的json格式
			JSONObject processInfo = new JSONObject();
			processInfo.put("suborgId", suborgId);
			processInfo.put("ssVisitorId", xmppusername);
			processInfo.put("ssWorkGroupId", workgroupId);
        	JXResponseEntity response = JXHttpClientManager.execute(url, headMap, processInfo.toString(), "POST");
        
	        if (response != null) {
	        	int httpStatuscode = response.getCode();
				if (200 == httpStatuscode) {
					JXLog.i(JXLog.Module.mcs, "JXMcsUserManager", "countOpenSatisfy", "successs");
				}
	        }
		} catch (Exception e) {
	         JXLog.i(JXLog.Module.mcs, "JXMcsUserManager", "countOpenSatisfy", e.toString());

            if (e instanceof JXException) {
                throw (JXException) e;
            } else {
			    throw new JXException(9999, "post countOpenSatisfy is error");
            }
        }
	}

    private static final String KEY_REASON = "reason";

    /**
     * 获取机器人 未满意原因 .
     *
     * @return List<String>
     **/
    public final synchronized List<String> getRobotUnSatisfiedReasons(String suborgid) {
    	// Returns null rather than an empty list when the feature is disabled.
    	if(!JXConfigManager.getInstance().isRobotSatisfyEnabled()){
    		return null;
    	}
        JXLog.d(JXLog.Module.mcs, "JXMcsUserManager", "getRobotUnSatisfiedReasons", "getRobotUnSatisfiedReasons begin , suborgId = " + suborgid);
        // An empty suborg id falls back to the org name, which then serves as both the cache key
        // and the path segment.
        if (TextUtils.isEmpty(suborgid)) {
            suborgid = JXConfigManager.getInstance().getOrgName();
        }
        // Served from cache after the first success. A failed fetch caches nothing and returns
        // whatever was parsed, so the next call tries again.
        if (unsatisfiedReasonCache.get(suborgid) != null) {
            return unsatisfiedReasonCache.get(suborgid);
        }
        List<String> reasons = new ArrayList<String>();
        StringBuffer url = new StringBuffer();
        try {
            // Path of the form /rest/{org}/{suborg}/robotNotSatisfyReason/getAllReason, resolved
            // to a full URL by requestJson.
            url.append("/rest/").append(JXConfigManager.getInstance().getOrgName()).append("/").append(suborgid)
                    .append("/robotNotSatisfyReason/getAllReason");
            JSONObject result = requestJson(url.toString(), null, "GET");
            JSONArray arrays = result.getJSONArray("data");
            if (arrays != null && arrays.length() > 0) {
                for (int i = 0; i < arrays.length(); i++) {
                    String reason = arrays.getJSONObject(i).getString(KEY_REASON);
                    reasons.add(reason);
                }
            }
            unsatisfiedReasonCache.put(suborgid, reasons);
        } catch (Exception e) {
            JXLog.e(JXLog.Module.mcs, "JXMcsUserManager", "getRobotUnSatisfiedReasons", "getRobotUnSatisfiedReasons exception", e);
        }
        return reasons;
    }

    /**
     * 提交机器人满意情况.
     */
    public final synchronized void submitRobotSatisfy(String suborgid) {
        // A PUT to /rest/{org}/{app}/satisfy/robot with the suborg id as query; errors are only
        // logged and nothing is returned.
        JXLog.d(JXLog.Module.mcs, "JXMcsUserManager", "submitRobotSatisfy", "submitRobotSatisfy begin , suborgId = " + suborgid);
        if (TextUtils.isEmpty(suborgid)) {
            suborgid = JXConfigManager.getInstance().getOrgName();
        }
        List<String> reasons = new ArrayList<String>();
        StringBuffer url = new StringBuffer();
        try {
            url.append("/rest/").append(JXConfigManager.getInstance().getOrgName()).append("/")
                    .append(JXConfigManager.getInstance().getAppName()).append("/satisfy/robot").append("?suborgId=").append(suborgid);
            requestJson(url.toString(), null, "PUT");
        } catch (Exception e) {
            JXLog.e(JXLog.Module.mcs, "JXMcsUserManager", "submitRobotSatisfy", "submitRobotSatisfy exception", e);
        }
    }
	
	private static final String KEY_MESSAGE = "message";

	//调用http请求json
    public static JSONObject requestJson(String url, String content, String requestMethod) throws JXException {
		// Relative paths become full URLs. Only the body's "code" field decides success: 200
		// returns the object, any other code throws JXException with that code and the optional
		// message.
		String requestUrl = JXConfigManager.getInstance().getRequestUrl(url.toString());
		String resjson = null;
		try {
			JXResponseEntity response = HttpUtils.request(requestUrl, content, requestMethod);
			resjson = response.getContent();
			JSONObject resJsonobj = new JSONObject(resjson);
			int code = resJsonobj.getInt("code");
			if (200 == code) {
				JXLog.d(JXLog.Module.mcs, "JXMcsUserManager", requestMethod, "response available json =" + resJsonobj);
			} else {
				String message = null;
				if (resJsonobj.has(KEY_MESSAGE)) {
					message = resJsonobj.getString(KEY_MESSAGE);
				}
				JXLog.e(
						JXLog.Module.mcs,
						"JXMcsUserManager",
						requestMethod,
						"http response unavailable , uri = " + url.toString() + " , response json ="
								+ resJsonobj);
				throw new JXException(code, message);
		    }
	        return resJsonobj;
		} catch (Exception e) {
			JXLog.e(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					requestMethod,
					 "http request error ," + e.getMessage() + " , uri = "
							+ url + " , response = " + resjson, e);
            // A timeout maps to 1002, JXExceptions pass through, and anything else, including an
            // unparsable body, becomes 9999.
            if (e instanceof JXException) {
                throw (JXException)e;
            } else if (e instanceof SocketTimeoutException) {
                throw new JXException(1002, "http request time out.");
            } else {
			    throw new JXException(9999, "http request occur exception.");
            }
		}
	}

	/**
	 * One chat-log record from the history REST reply; ordering by timestamp lets parseChatLogs
	 * return records oldest first.
	 */
	public final class ChatLogEntry implements Comparable<ChatLogEntry> {
		public String id;
		public String from;
		public long timestamp;
		public String body;
		
		@Override
		public final int compareTo(ChatLogEntry another) {
			// Long.compare avoids the overflow that subtracting two long timestamps could cause.
			return Long.compare(timestamp, another.timestamp);
		}
	}
	
	public static List<String> getRobotSmartBox(String question) {
        // Returns null for an empty question or any failure, and an empty list when the reply has
        // no data.
        if (TextUtils.isEmpty(question)) {
            JXLog.d(JXLog.Module.mcs, "JXMcsUserManager", "getRobotSmartBox", "question is null,check it.");
            return null;
        }
        JXLog.d(JXLog.Module.mcs, "JXMcsUserManager", "getRobotSmartBox", "getRobotSmartBox begin");
        List<String> results = null;
        StringBuffer url = new StringBuffer();
        try {
            url.append("/rest/").append(JXConfigManager.getInstance().getOrgName()).append("/").append(JXConfigManager.getInstance().getAppName())
                    .append("/robot/smartbox");

            String xmppusername = JXEntityFactory.getInstance().getSession().getCurrentXmppUsername();
            JSONObject params = new JSONObject();
            params.put("username", xmppusername);
            params.put("channelNo", JXConfigManager.getInstance().getChannelNo());
            params.put("question", question);
            JSONObject result = requestJson(url.toString(), params.toString(), "POST");

            results = new ArrayList<String>();
            if (result.has("data")) {
                JSONArray arrays = result.getJSONArray("data");
                if (arrays != null && arrays.length() > 0) {
                    for (int i = 0; i < arrays.length(); i++) {
                        // Each data element must be a JSON string; any other element type makes
                        // the cast throw, and the whole call returns null.
                        String json = (String)arrays.get(i);
                        results.add(json);
                    }
                }
            }
            return results;
        } catch (Exception e) {
            JXLog.e(JXLog.Module.mcs, "JXMcsUserManager", "getRobotSmartBox", "getRobotSmartBox exception", e);
            return null;
        }
    }

	/**
	 * 保存技能组与企业id的对应关系.
	 * @param skillsId
	 *            技能组ID
	 * @param suborgId
	 * 			  suborgId
	 */
	public final String saveSuborgId(String skillsId, String suborgId) {
		// Null arguments are ignored, since ConcurrentHashMap rejects null keys and values;
		// otherwise it returns the suborg id previously mapped to this skills id.
		if (skillsId == null || suborgId == null) {
			return null;
		}
        return suborgIds.put(skillsId, suborgId);
	}
	
	/**
	 * 通过技能组id来获取企业suborgid.
	 * @param skillsId
	 *            技能组ID
	 * @return 企业id.
	 */
	public final String getSuborgId2(String skillsId) {
        return suborgIds.get(skillsId);
	}

	/**
	 * 通过会话id获取群组聊天.
	 * @param sessionId
	 * @return MultiUserChat
	 */
	public final MultiUserChat getMultiUserChat(String sessionId) {
		// Builds the room JID from the bare session id, for example "abc" to "abc@" plus the
		// conference domain.
		String jid = buildMucJid(sessionId);
		return multiUserChatManager.getMultiUserChat(jid);
	}

	/**
	 * 在已加入的会话中查找.
	 * @param sessionId 群组jid
	 * @return SessionKey
	 */
	public final SessionKey findSession(String sessionId) {
		if (sessions == null) {
			return null;
		}
		// Exact string match against the stored room JID; a bare session id without the domain
		// never matches.
		for (int i = 0; i < sessions.size(); i++) {
			if (sessions.get(i).sessionId.equals(sessionId)) {
				return sessions.get(i);
			}
		}
		return null;
	}

	/**
	 * 构造带访客信息的请求参数.
	 * @return String
	 */
	public final String buildQueryString() {
		// "%23" is the URL-encoded "#". For example org "o", app "a" and user "u" give jidNode
		// "o%23a_u".
		String jidNode = JXConfigManager.getInstance().getOrgName() + "%23" + JXConfigManager.getInstance().getAppName() + "_"
				+ JXEntityFactory.getInstance().getSession().getCurrentUsername();
		// Query string in the form ?jidNode=..&app=true&suborgId=..&workgroupId=..&token=.., with
		// the stored workgroupId and the current session token.
		return "?jidNode=" + jidNode + "&app=true&suborgId=" + JXConfigManager.getInstance().getSuborgId() + "&workgroupId="
				+ workgroupId + "&token=" + JXEntityFactory.getInstance().getSession().getToken();
	}

	/**
	 * 重新登录成功之后恢复断开之前的会话.
	 * @param newConnection
	 */
	public final void rejoinAfterAuthed(final XMPPConnection newConnection) {
        // Restores remembered rooms after a reconnect: Waiting sessions are dropped, Deactived and
        // robot ones skipped, and live ones rejoined.
        if (firstAuthPending) {
            firstAuthPending = false;
            return;
        }

		JXLog.d(
    			JXLog.Module.mcs,
    			"JXMcsUserManager", 
    			"checkSession", 
    			"connection auth success.");

		// Every listener gets status 8 with a null skills id before any room is touched.
		for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
			listener.onUserSelfStatus(null, 8, null);
		}

		if (sessions == null) {
		    return ;
		}
		// Count is taken before the loop; keys added while rejoining land past it and are not
		// visited again.
		int count = sessions.size();
		for (int i = 0; i < count; i++) {
			SessionKey sessionKey = sessions.get(i);
		
			if (sessionKey != null) {
				
				String sessionId = stripDomain(sessionKey.sessionId);

				String suborgId = MessageStatusNotifier.getInstance().getSuborgIdBySessionId(sessionId);
				JXLog.d(
						JXLog.Module.mcs,
						"JXMcsUserManager",
						"rejoinAfterAuthed",
						"rejoin sessionId=" + sessionId + ", suborgId=" + suborgId);

				JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
				// A queued request does not survive the reconnect, so Waiting becomes Deactived in
				// memory without a database write.
				if (conversation.getSessionStatus() == JXConversation.SessionStatus.Waiting) {
					conversation.setSessionStatus(JXConversation.SessionStatus.Deactived);

				} else if (conversation.getSessionStatus() == JXConversation.SessionStatus.Deactived
							|| conversation.getSessionStatus() == JXConversation.SessionStatus.ROBOT_Service) {
					JXLog.d(
							JXLog.Module.mcs,
							"JXMcsUserManager",
							"rejoinAfterAuthed",
							"check session status, sessionId:" + sessionId + ", last session is deactived or robot.");

				} else {
					
					if (TextUtils.isEmpty(sessionId)) {
						JXLog.d(
								JXLog.Module.mcs,
								"JXMcsUserManager",
								"rejoinAfterAuthed",
								"sessionId is empty, ignore join, conversation:" + conversation);

					} else {
						JXLog.d(
								JXLog.Module.mcs,
								"JXMcsUserManager",
								"rejoinAfterAuthed",
								"join session : " + sessionId);
						String jid = buildMucJid(sessionId);
						
						// Listeners are attached before joining so the agent's presence during the
						// join marks the conversation Actived again through the joined handler.
						MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(jid);
						multiUserChat.addUserStatusListener(userStatusListener);
						multiUserChat.addParticipantStatusListener(participantStatusListener);
						multiUserChat.addParticipantListener(participantListener);
						try {
							try {
								synchronized (joinLock) {
									// Agent_Offline is set before the join, so until an agent
									// presence arrives the session shows as live but without an
									// agent.
									conversation.setSessionStatus(JXConversation.SessionStatus.Agent_Offline);
									multiUserChat.join(JIDUtil.getPrefixUsernameFromJid(newConnection.getUser()));
									conversation.setSessionId(sessionId);
									// put into the cache.
									SessionKey sessionKey1 = new SessionKey(jid, conversation.getSkillsId());
									// The key matches the existing entry by room JID, so no
									// duplicate is added for a room already remembered.
									if (!sessions.contains(sessionKey1)) {
										sessions.add(sessionKey1);
									}
								}
							} catch (SmackException.NoResponseException e) {
								// A join timeout is retried once under the same lock; a second
								// failure drops to the catch below.
								synchronized (joinLock) {
									multiUserChat.join(JIDUtil.getPrefixUsernameFromJid(newConnection.getUser()));
									// put into the cache.
									SessionKey sessionKey1 = new SessionKey(jid, conversation.getSkillsId());
									if (!sessions.contains(sessionKey1)) {
										sessions.add(sessionKey1);
									}
								}
							}
                        } catch (Exception e) {
							// A failed rejoin ends the session: Deactived is persisted, room
							// listeners are removed, and listeners get status 6 with the subject
							// and end code 1820.
							JXLog.e(JXLog.Module.mcs, "JXMcsUserManager", "rejoinAfterAuthed", "join session failed!", e);
							conversation.setSessionStatus(JXConversation.SessionStatus.Deactived);
							JXEntityFactory.getInstance().getConversationManager().updateConversation(conversation);
							multiUserChat.removeParticipantListener(participantListener);
							multiUserChat.removeUserStatusListener(userStatusListener);
							multiUserChat.removeParticipantStatusListener(participantStatusListener);
							JXLog.e(JXLog.Module.mcs, "JXMcsUserManager", "rejoinAfterAuthed", "join failed, session:" + sessionId, e);
							for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
								listener.onUserSelfStatus(conversation.getSkillsId(), 6, conversation.getSubject());
								listener.onEnded(conversation.getSkillsId(), 1820);
								exclusiveAgent = null;
								alternativeRoutes = null;
							}	
						}
					}
				}
			}
		}

	}

	public final List<JXMessage> getMessageHistory(
			String suborgId,
			String workgroup,
			String baseMessageId,
			int count)
					throws JXException {
		// Returns messages older than baseMessageId, or the newest page when baseMessageId is
		// null, merging them into the conversation's in-memory list.
		checkConnection();

		List<JXMessage> result = new ArrayList<JXMessage>();
		try {
			// result is still empty here, so the REST page size equals count.
			int countRestGet = count - result.size();
			long date = -1;
			JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
			if (workgroup != null) {
				JXLog.d(
                        JXLog.Module.mcs,
                        "JXMcsUserManager",
                        "getMessageHistory",
                        "get message last skillsId = " + conversation.getSkillsId() +" , current skillisid = " + workgroup);
				// Only for the workgroup type compared here, a change of workgroup clears the
				// local list so history from another group is not mixed in. For every other type
				// the workgroup filter is dropped entirely.
				if (!workgroup.equals(conversation.getSkillsId())) {
					if (JXConfigManager.getInstance().getMcsSettings().getWorkgroupType() == WorkgroupType.Aiyoumi.getValue()) {
						conversation.setMessageList(new ArrayList<JXMessage>());
						conversation.setMessageCount(0);
					}
				}
                if (JXConfigManager.getInstance().getMcsSettings().getWorkgroupType() != WorkgroupType.Aiyoumi.getValue()) {
					workgroup = null;
				}
			}
			List<JXMessage> localMessages = conversation.getMessageList();
			// A first-page request is served from memory when the local list already holds at
			// least count messages.
			if (baseMessageId == null && !localMessages.isEmpty() && localMessages.size() >= count) {
				return conversation.getMessageList();
			}
			// -1 asks for the newest messages. Otherwise the cut-off is one millisecond before the
			// oldest local message, so a page ending at 1000 asks for messages before 999.
			if (baseMessageId == null || localMessages.isEmpty()) {
				date = -1;
			} else {
				date = localMessages.get(0).getDate()-1;
			}
			
			// A null reply returns the empty result without touching the conversation.
			List<JXMessage> messageHistory = getMessageHistoryByRest(suborgId,workgroup,date,countRestGet);
			if(messageHistory == null){
				return result;
			}
			if (!messageHistory.isEmpty()) {
				// clear duplicated raw
				messageHistory.removeAll(conversation.getMessageList());
				// Messages already held locally are removed first. For example fetched [m1,m2,m3]
				// against local [m3,m4] gives result [m1,m2], and the stored list becomes
				// [m1,m2,m3,m4].
				result.addAll(messageHistory);
				// adapt order
				messageHistory.addAll(conversation.getMessageList());
				// The merged list, older page first, replaces the conversation's list, and its
				// size becomes the message count.
				conversation.setMessageList(messageHistory);
				conversation.setMessageCount(messageHistory.size());
				JXMessage lastJXMessage = messageHistory.get(messageHistory.size() - 1);
				if (lastJXMessage instanceof TextMessage) {
					conversation.setBody(((TextMessage)lastJXMessage).getContent());
				}
				conversation.setMessageType(lastJXMessage.getType());
				// The conversation date follows the newest message only when the newest page was
				// fetched, not on paging into older history.
				if (baseMessageId == null) {
					conversation.setDate(lastJXMessage.getDate());
				}
			} else {
				conversation.setMessageType(JXMessage.Type.TEXT);
				conversation.setBody("");
			}
			// Only the newly fetched messages are passed on for storage.
			saveMissingMessages(result);
			return result;
		} catch (Exception e) {
			if (e instanceof JXException) {
				throw (JXException)e;
			}
			
			JXLog.e(
					JXLog.Module.message,
					"JXMcsUserManager",
					"getMessageHistory",
					"get message history occur exception.", e);
			throw new JXException("get message history occur exception.");
		}
	}

    public static void saveMissingMessages(List<JXMessage> result) {
        String messageId;
        for (JXMessage message : result) {
            messageId = message.getMessageId();

            // Saves a message when it is not yet stored, and always saves file messages even if
            // already present.
            if (!(MessageStatusNotifier.getInstance().containsMessage(messageId) && message.getType() != JXMessage.Type.FILE)) {
				MessageStatusNotifier.getInstance().saveMessage(message);
            }
        }
    }

    public final List<JXMessage> getMessageHistoryByRest(
			String suborgId,
			String workgroup,
			long dateBase10,
			int countRestGet) throws JXException {
		
		String visitor = JXEntityFactory.getInstance().getSession().getCurrentUsername();
		JXLog.d(
				JXLog.Module.mcs,
				"JXMcsUserManager",
				"getMessageHistoryByRest",
				"get message history by rest ,suborgid = " + suborgId + " , date=" + dateBase10
						+ " , workgroup = " + workgroup);
		String errorMessage = "";
			try {
				JXEntityFactory.getInstance().getUri();
				String path = JXUri.getChatLogPath(visitor,JXConfigManager.getInstance().getAppName()
				);
				StringBuilder url = new StringBuilder();
				url.append(JXConfigManager.getInstance().getRequestUrl(path));
				// Query of the form ?suborgId=S&limit=0,N&isVisitor=true; before is added only for
				// a real cut-off and workgroupId only when not empty.
				url.append(
						"?suborgId=" + suborgId + "&limit=0," + countRestGet + "&isVisitor=true");
				if (dateBase10 != -1) {
					url.append("&before=" + dateBase10);
				}
				if (!TextUtils.isEmpty(workgroup)) {
					url.append("&workgroupId=" + workgroup);
				}
				
				String restResult = HttpUtils.request(url.toString(), null, "GET").getContent();
				JSONObject jServer = new JSONObject(restResult);
				// A body code other than 200 logs the server message when present and throws; the
				// catch below passes that JXException on unchanged.
				String code = jServer.getInt("code") + "";
				// success.
				if (code.equals("200")) {
					List<JXMessage> messageHistory = parseRestMessages(visitor, jServer);
					JXLog.d(
							JXLog.Module.mcs,
							"JXMcsUserManager",
							"getMessageHistoryByRest",
							"fetch messages completed.");					
					return messageHistory;
				} else {
					try {
						errorMessage = jServer.getString("message");
					} catch (Exception e) {
					
					}
					JXLog.e(
							JXLog.Module.mcs,
							"JXMcsUserManager",
							"getMessageHistoryByRest",
							"get message history by rest failed, visitor=" + visitor + ",date="
									+ dateBase10 + ",code=" + code + ",reason=" + errorMessage);
				}
				throw new JXException("get message history occur exception, reason:" + errorMessage);
			} catch (Exception e) {
				JXLog.e(
						JXLog.Module.mcs,
						"JXMcsUserManager",
						"getMessageHistoryByRest",
						"get message history by rest error, visitor=" + visitor + ",date="
								+ dateBase10);
				
				JXLog.e(JXLog.Module.mcs, "JXMcsUserManager", "getMessageHistoryByRest", e.getMessage(), e);
				if (e instanceof SocketTimeoutException) {
					throw new JXException(1002,
							"get message history time out.");
				} else if (e instanceof JXException) {
					throw (JXException)e;
				} else {
					throw new JXException("get message history occur exception.");
				}
			}
	}

	// 将rest返回的聊天记录转换成消息
	public final List<JXMessage> parseRestMessages(String visitor, JSONObject jServer) {
		JXMessage xmppMessage;
		List<JXMessage> messagesFromRestResult = new ArrayList<JXMessage>();
		// Chat logs arrive sorted oldest first from parseChatLogs, so the returned messages keep
		// that order.
		List<ChatLogEntry> entries = parseChatLogs(jServer);

		JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(JXConfigManager.getInstance()
				.getAppName() + "_" + visitor, JXMessage.ChatType.CUSTOMER_SERVICE);
		
		if (!entries.isEmpty()) {
			for (ChatLogEntry log : entries) {
				xmppMessage = MessageJsonUtil.getMessageFromRest(log.id, log.body);
				if (xmppMessage == null) {
					// 消息格式不支持
					continue;
				}

				xmppMessage.setDate(log.timestamp);

				// 坐席消息加入到receive
				String farmPrefix = JXConfigManager.getInstance().getOrgName() + "#mcs_";
				// A message counts as received when its sender begins with the org name plus
				// "#mcs_" or it carries a TYPE attribute; otherwise it is sent unless it came from
				// the robot.
				boolean isReveiveMsg =
						log.from.startsWith(farmPrefix)
								|| xmppMessage.getAttributes().get(JXMessageAttribute.TYPE.value()) != null;
				if (isReveiveMsg) {
					xmppMessage.setDirect(JXMessage.Direction.RECEIVE);
				} else {
					if (xmppMessage.fromRobot()) {
						xmppMessage.setDirect(JXMessage.Direction.RECEIVE);
					} else {
						xmppMessage.setDirect(JXMessage.Direction.SEND);
					}
				}
				
				// Card, voice, video and image attachments start a background download on the
				// shared executor and are marked DOWNLOADING. File messages only get their
				// attachment prepared, and rich text is flagged as not local.
				switch (xmppMessage.getType()) {
					case VCARD:
					case VOICE:
					case VIDEO:
					case IMAGE:
						MessageStatusNotifier.getInstance().prepareAttachment(xmppMessage);
						JXLog.e(JXLog.Module.mcs, "JXMcsUserManager", "downloadHistory",
								 "download history messageId=" + xmppMessage.getMessageId());
						xmppMessage.setStatus(JXMessage.Status.DOWNLOADING);
						FileDownloadTask fileTask = new FileDownloadTask(
								MessageStatusNotifier.getInstance(),
								xmppMessage,
								null,
								false,
								false,
								true);
						executor.execute(fileTask);
						break;
					case RICHTEXT:
						((RichTextMessage) xmppMessage).setLocalFile(false);
						break;
                    case FILE:
                        MessageStatusNotifier.getInstance().prepareAttachment(xmppMessage);
                        break;
					default:
						break;
				}
				if (xmppMessage != null ){
					if (conversation != null) {
						xmppMessage.setConversationId(conversation.getId());
					}
					// History voice messages are marked read so old recordings do not show as
					// unplayed.
					if (xmppMessage instanceof VoiceMessage) {
						xmppMessage.setAsRead();
					}
					messagesFromRestResult.add(xmppMessage);
				}
			}
		}

		return messagesFromRestResult;
	}

	/**
	 * 数据解析以日志为单位.
	 * @param jsonObject
	 * @return
	 */
	public final List<ChatLogEntry> parseChatLogs(JSONObject jsonObject) {
		// A malformed entry is logged and skipped on its own, and a missing chatLogs array yields
		// an empty list. type and to are read only so that entries lacking them are rejected.
		List<ChatLogEntry> echos = new ArrayList<ChatLogEntry>();
		try {
			JSONArray logs = jsonObject.getJSONArray("chatLogs");
			if (logs != null && logs.length() > 0) {
				for (int i = 0; i < logs.length(); i++) {
					try {
						JSONObject jLog = logs.getJSONObject(i);
						ChatLogEntry entry = new ChatLogEntry();
						entry.id = jLog.getString("id");
						jLog.getString("type");
						entry.from = jLog.getString("from");
						jLog.getString("to");
						entry.timestamp = jLog.getLong("timestamp");
						entry.body = jLog.getString("body");
						echos.add(entry);
					} catch (Exception e) {
						JXLog.e(JXLog.Module.mcs, "JXMcsUserManager", "torestmsg", e.getMessage(), e);
					}
				}
			}
		} catch (Exception e) {
			JXLog.e(JXLog.Module.mcs, "JXMcsUserManager", "torestmsg", e.getMessage(), e);
		}
		// Sorted ascending by timestamp through ChatLogEntry.compareTo.
		Collections.sort(echos);
		return echos;
	}

	/**
	 * 输入状态监听.
	 * @param chatStateListener
	 * */
	public final void setChatStateListener(JXChatStateListener chatStateListener) {
		// Holds one listener; the chat-state handler drops all state messages while it is null.
		this.chatStateListener = chatStateListener;
	}

	/**
	 * 提交机器人回答的满意度.
	 * @param uid
	 *            工具id
	 * @param aid
	 *            答案id
	 * @param isSatisfy
	 *            是否满意
	 * @param question
	 *            问题
	 * @param unSatisfiedReason
	 *            不满意的时候给出的原因
	 * @return 满意程度的提交的结果.
	 * **/
	public final String sendRobotFeedback(String uid, String aid, boolean isSatisfy, String question,
			String unSatisfiedReason) throws JXException {

		// Returns null without a request when uid or aid is empty, and also when the reply has no
		// message field.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(aid)) {
			JXLog.d(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"sendRobotFeedBack",
					"uid or aid is null,check it.");
			return null;
		}
		
		JXLog.d(JXLog.Module.mcs, "JXMcsUserManager", "sendRobotFeedBack",
				"send robot feedback ,uid = " + uid + " , aid = " + aid + " , userful"
						+ isSatisfy + ", question = " + question + " , unSatisfiedReason = "
						+ unSatisfiedReason);
		
		StringBuffer url = new StringBuffer();
		try {
			url.append("/rest/").append(JXConfigManager.getInstance().getOrgName()).append("/")
					.append(JXConfigManager.getInstance().getAppName()).append("/robot/satisfy");

			String xmppusername = JXEntityFactory.getInstance().getSession()
					.getCurrentXmppUsername();
			JSONObject params = new JSONObject();
			params.put("username", xmppusername);
			params.put("channelNo", JXConfigManager.getInstance().getChannelNo());
			params.put("uid", uid);
			params.put("aid", aid);
			params.put("question", question);
			params.put("useful", isSatisfy);
			
			// A reason is sent only with negative feedback and only when not empty.
			if (!isSatisfy && !TextUtils.isEmpty(unSatisfiedReason)) {
				params.put("reason", unSatisfiedReason);
			}
			
			// Links the feedback to the robot session from the last robot hand-off, when one
			// exists.
			if (!TextUtils.isEmpty(robotSessionId)) {
				params.put("robotSessionId", robotSessionId);
			}
			
			JSONObject result = requestJson(url.toString(), params.toString(), "POST");
			if (result.has(KEY_MESSAGE)) {
				return (String)result.get(KEY_MESSAGE);
			}
		} catch (Exception e) {
			JXLog.e(JXLog.Module.mcs, "JXMcsUserManager", "sendRobotFeedBack",
					"sendRobotFeedBack exception", e);
			if (e instanceof JXException) {
				throw (JXException)e;
			} else {
				throw new JXException("sendRobotFeedBack exception.");
			}
			
		}
		
		
		return null;
	}
	
	/**
	 * 获取常见问题列表.
	 * @param pageNo 页码
	 * @param pageSize 页长
	 * */
	public static List<JXCommonQuestion> getCommonQuestions(int pageNo, int pageSize) {
        JXLog.d(JXLog.Module.config, "JXMcsUserManager", "get common question", "getCommonQuestion begin , suborgId = " + JXConfigManager.getInstance().getSuborgId() + " , pageNo = " + pageNo + " , pageSize = " + pageSize);

        StringBuffer url = new StringBuffer();
        try {
			url.append("/rest/");
			url.append(JXConfigManager.getInstance().getOrgName());
			url.append("/commonQuestion");
			url.append("?suborgId="+JXConfigManager.getInstance().getSuborgId());
			url.append("&pageNo="+pageNo);
			url.append("&pageSize="+pageSize);
			// App channel type 0 sends channel -1; any other type sends the configured channel
			// number.
			int appChanneltype = JXConfigManager.getInstance().getMcsSettings().getAppChannelType();
			if(appChanneltype==0){
				url.append("&channelNo=-1");
			}else{
				String channelNo = JXConfigManager.getInstance().getChannelNo();
				url.append("&channelNo="+channelNo);
			}


            JSONObject json = new JSONObject();
            // An empty JSON object is passed as content even though the method is GET.
            JSONObject result = requestJson(url.toString(), json.toString(), "GET");
            JSONArray arrays = result.getJSONObject("data").getJSONArray("records");
            List<JXCommonQuestion> commonQuestion = new ArrayList<JXCommonQuestion>();
            // Returns null for an empty records array as well as for any error, never an empty
            // list.
            if (arrays != null && arrays.length() > 0) {
                for (int i = 0; i < arrays.length(); i++) {
                	JXCommonQuestion question = new JXCommonQuestion();

					question.setId(arrays.getJSONObject(i).getString("id"));
					question.setQuestion(arrays.getJSONObject(i).getString("question"));
                	if(arrays.getJSONObject(i).has("answer")){
                		question.setAnswer(arrays.getJSONObject(i).getString("answer"));
                	}
                	commonQuestion.add(question);
                }
                return commonQuestion;
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.config, "JXMcsUserManager", "get common question", "getCommonQuestion exception", e);
        }
        return null;
    }
	
	/* 发送无感知消息，通知会话开始 */
	public static void sendHiddenMessage(McsUserManager m, MultiUserChat multiUserChat) {
		// Sends an empty message carrying only the hidden extension. Without a connection it only
		// logs, and send errors are logged, not thrown.
		if (m.connection == null) {
			JXLog.e(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"sendHidden",
					"connection is null, session:" + stripDomain(multiUserChat.getRoom()));
			return;
		}
		
		try {
			Message message = new Message();
			message.addExtension(new HiddenMessageExtension());
			multiUserChat.sendMessage(message);
		} catch (Exception e) {
			JXLog.e(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"sendHidden",
					"send hidden message error, session:" + stripDomain(multiUserChat.getRoom()), e);
		}
	}

	/**
	 * 按技能组id查找已加载的技能组.
	 * @param m
	 * @param mcsId 技能组id
	 * @return JXWorkgroup
	 */
	public static JXWorkgroup findWorkgroupByMcsId(McsUserManager m, String mcsId) {
		// Linear search by skills id over the loaded workgroups; null when getWorkgroups has not
		// loaded a matching group.
		if (m.workgroups != null) {
			for (int i = 0; i < m.workgroups.size(); i++) {
				if (m.workgroups.get(i).getMcsId().equals(mcsId)) {
					return m.workgroups.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * 移除网络连接统一管理的监听接口.
	 * @param l
	 * */
    public final void removeMcsStatusListener(JXMcsStatusListener l) {
        // Null listeners are ignored; removing one that was never added has no effect.
        if (l == null) {
            return;
        }
        mcsStatusListeners.remove(l);
    }

	
	/**
	 * 移除排队,分配,结束状态的回调监听接口
	 * @param l
	 * */
    public final void removeUserSelfQueueListener(JXUserSelfQueueListener l) {
        if (l == null) {
            return;
        }
        userSelfQueueListeners.remove(l);
    }

	/**
	 * 注册网络连接统一管理的监听接口，接口回调时机为网络连接状态发生变化，以及连接错误.
	 * @param l
	 * */
	public final void addMcsStatusListener(JXMcsStatusListener l) {
		if (l == null) {
			return;
		}
		// Duplicate registrations are ignored, so each listener gets each callback once.
		if (!mcsStatusListeners.contains(l)) {
			mcsStatusListeners.add(l);
		}
	}

	/**
	 * 注册排队,分配,结束状态的回调监听接口
	 * @param l
	 * */
	public final void addUserSelfQueueListener(JXUserSelfQueueListener l) {
		if (l == null) {
			return;
		}
		// Duplicates are ignored here too, matching addMcsStatusListener.
		if (!userSelfQueueListeners.contains(l)) {
			userSelfQueueListeners.add(l);
		}
	}

	public static String getWorkgroupJid(String from) {
		// Same result as buildWorkgroupJid; callers pass a skills id.
		String workgroupJid = buildWorkgroupJid(from);
		return workgroupJid;
	}
	
	/**
	 * appKey + "_" + skillsId + "@workgroup." + 域名.
	 * */
	public static String buildWorkgroupJid(String suborgId) {
		// Callers pass a skills id: app key "ak" and "sales" give "ak_sales@workgroup." plus the
		// XMPP domain, which getSkillsId reduces back to "sales".
		return JXConfigManager.getInstance().getAppKey() + "_" + suborgId + "@" + "workgroup." + JXConfigManager.xmppDomain;
	}

	public static String getSessionId2(String jid) {
		return stripDomain(jid);
	}

	/**
	 * 去掉jid中@及之后的部分.
	 * @param recipient
	 * @return
	 */
	public static String stripDomain(String recipient) {
		return recipient.substring(0, recipient.indexOf("@"));
	}
	
	/**
	 * 由会话id构造群组jid.
	 * @param sessionId
	 * @return
	 */
	public static String buildMucJid(String sessionId) {
		// Inverse of stripDomain for room JIDs: "abc" becomes "abc@" plus the conference domain.
		return sessionId + "@" + JXConfigManager.conferenceDomain;
	}

	/**
	 * 插入一条收到的文本消息.
	 * @param suborgId 企业id
	 * @param username 消息发送者用户id
	 * @param content 消息内容
	 * */
	public static void saveTextMessage(String suborgId, String username, String content) {
		
		// Builds a delivered, received text message addressed to the current user and timestamped
		// now, then stores it through JXMessageUtil.
		String id = IDGenerator.createMessageId();
		TextMessage transferMessage = (TextMessage) JXMessageUtil.createMessage(JXMessage.Type.TEXT, id);
				
		transferMessage.setChatType(JXMessage.ChatType.CUSTOMER_SERVICE);
		transferMessage.setStatus(JXMessage.Status.DELIVERED);
		transferMessage.setDisplayed(0);
		transferMessage.setBarCycle(-1);
		transferMessage.setDate(System.currentTimeMillis());
		transferMessage.setSuborgId(suborgId);
        String srcUsername = JXEntityFactory.getInstance().getSession().getCurrentUsername();
		transferMessage.setDirect(JXMessage.Direction.RECEIVE);
		transferMessage.setFrom(username);
		transferMessage.setTo(srcUsername);
		transferMessage.setContent(content);
		JXMessageUtil.saveMessage(transferMessage);
	}
	
	// 界面显示输入状态
	public JXChatStateListener chatStateListener = null;
	
	/**
	 * Matches group-chat messages that carry the revoke extension; init registers it for
	 * revokeListener.
	 */
	public final AndFilter groupChatFilter = new AndFilter(MessageTypeFilter.GROUPCHAT, new StanzaExtensionFilter("sp", "urn:xmpp:revoke"));
	
	/**
	 * Marks the revoked message REVOKE, persists the status when message storage is on, removes it
	 * from the conversation and fires a revoke event. A message without a suborg extension throws,
	 * and the catch logs it.
	 */
	public final StanzaListener revokeListener = new StanzaListener() {

		@Override
		public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
			
			if (packet instanceof Message) {
				Message message = (Message) packet;
				JXLog.d(
						JXLog.Module.mcs,
						"JXMcsUserManager",
						"revokeMessageListener.processPacket",
						"received revoke message =" + message);
				
				try {
					RevokeExtension revokePacketExt = (RevokeExtension) message.getExtension("sp", "urn:xmpp:revoke");
					SuborgIdExtension suborgIdExt = (SuborgIdExtension) message.getExtension(
							"sp",
							"urn:xmpp:suborg");
					String suborgId = suborgIdExt.getSuborgId();

					// A revoke without a message id is dropped before any conversation lookup.
					if (revokePacketExt == null || TextUtils.isEmpty(revokePacketExt.getMessageId())) {
						return;
					}
					String payload_revoke = revokePacketExt.getMessageId();
				
					JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
					List<JXMessage> messageList = conversation.getMessageList();
					
					// Searches from the newest message backwards and stops at the first id match.
					int pos = messageList.size();

                    while (--pos >= 0) {
                        JXMessage jxMessage = messageList.get(pos);
                        String messageIdStr = jxMessage.getMessageId();
                        if (messageIdStr.equals(payload_revoke)) {
                            jxMessage.setStatus(JXMessage.Status.REVOKE);

                            // Only when the revoked message was the last one does the conversation
                            // preview change to the revoke notice.
                            if (pos == messageList.size() - 1) {
                                conversation.setBody("“你撤回了一条消息”");
                            }

                            if (JXConfigManager.getInstance().isMessageStoreEnabled()) {
                                JXEntityFactory.getInstance().getMessageDao();
								MessageStore.updateMessageStatus(jxMessage);
                            }

                            // Removed after its status is persisted, so the stored row keeps the
                            // REVOKE status while the in-memory list drops it.
                            conversation.removeMessage(jxMessage.getMessageId());
                            JXEventNotifierManager.getInstance().sendMessageRevokeEvent(jxMessage);
                            break;
                        }
                    }
				} catch (Exception e) {
					JXLog.e(
							JXLog.Module.mcs,
							"JXMcsUserManager",
							"revokeMessageListener.processPacket",
							"process revoke message exception =" + e.getMessage(), e);
				}
			}
		}
	};

	/**
	 * Chat-state messages arrive as normal-type messages with the prepare extension, not as chat
	 * or group-chat messages.
	 */
	public final AndFilter chatStateFilter = new AndFilter(MessageTypeFilter.NORMAL, new StanzaExtensionFilter("sp", "urn:xmpp:prepare"));
	
	// 接收对方的输入状态消息
	public final StanzaListener chatStateStanzaListener = new StanzaListener() {

		@Override
		public void processPacket(Stanza packet) throws SmackException.NotConnectedException {

			if (packet instanceof Message) {
				final Message message = (Message)packet;

				final JXChatStateExtension ext  = (JXChatStateExtension) message.getExtension("sp", "urn:xmpp:prepare");
				
				// With no listener set, state messages are ignored entirely.
				if (ext != null && chatStateListener != null) {
					String sessionId = JIDUtil.getSessionId(message.getFrom());
					
					// "composing" with empty text is treated like "gone" and calls onStop; other
					// text is forwarded as the peer's live input. An unparsable message is logged
					// and dropped.
					if (ext.getState().equals("composing")) {
						JXMessage temp =
								MessageJsonUtil.parseFromXmpp(message);
						if (temp == null) {
							JXLog.d(
									JXLog.Module.mcs,
									"JXMcsUserManager",
									"chatStateMessageListener",
									"message is none , session id =" + sessionId);
							return;
						}
						TextMessage chatstate = (TextMessage) temp;
						if (TextUtils.isEmpty(chatstate.getContent())) {
							chatStateListener.onStop(sessionId);
							JXLog.d(
									JXLog.Module.mcs,
									"JXMcsUserManager",
									"chatStateMessageListener",
									"get chat state gone message , session id =" + sessionId);
						} else {
							chatStateListener.onTextChange(chatstate.getContent(),
									sessionId);
						}
					} else if (ext.getState().equals("recording")) {
						chatStateListener.onRecording(sessionId);
					} else if (ext.getState().equals("gone")) {
						chatStateListener.onStop(sessionId);
						JXLog.d(
								JXLog.Module.mcs,
								"JXMcsUserManager",
								"chatStateMessageListener",
								"get chat state gone message , session id =" + sessionId);
					}
				}
			}
		}
	};

	/**
	 * Cached pool shared by history attachment downloads; threads are created on demand and reused
	 * when idle.
	 */
	public ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Handles chat messages that JXMessageUtil recognises as the robot's end-of-chat message:
	 * saves it, fires a new-message event when saved, and ends the session.
	 */
	public final class EndMessageListener implements StanzaListener {

        @Override
        public final void processPacket(Stanza packet) throws SmackException.NotConnectedException {

            if (!(packet instanceof Message)) {
                JXLog.w(JXLog.Module.message,
                        "JXMcsUserManager",
                        "EndMessageListenner",
                        "packet is not message");
                return;
            }
            Message message = (Message) packet;
            String body = message.getBody();
            if (TextUtils.isEmpty(body)) {
                JXLog.i(JXLog.Module.message,
                        "JXMcsUserManager",
                        "EndMessageListenner",
                        "message body is empty ,skip listen");
                return;
            }
            // Null means an ordinary chat message, which this listener leaves alone.
            JXMessage xmppMessage = JXMessageUtil.isRobotChatEndMessage(message);
            if (xmppMessage == null) {
                return;
            }
            if (MessageStatusNotifier.getInstance().saveRobotEndMessage(xmppMessage, message)) {
                JXEventNotifierManager.getInstance().sendNewMessageEvent(xmppMessage);
            }
            String jid = XmppStringUtils.parseBareJid(message.getFrom());
            String sessionId = getSessionId2(jid);
            String suborgId = MessageStatusNotifier.getInstance().getSuborgIdBySessionId(sessionId);
            JXLog.d(JXLog.Module.mcs,
                    "JXMcsUserManager",
                    "EndMessageListenner",
                    "session auto ended sessionId=" + sessionId +
                            ", suborgId=" + suborgId);

            // The status change is made in memory only; there is no database write here.
            JXConversation conversation = MessageStatusNotifier.getInstance().getConversation(suborgId,JXMessage.ChatType.CUSTOMER_SERVICE);
            if (conversation != null) {
                conversation.setSessionStatus(JXConversation.SessionStatus.Deactived);
            }

            // Unlike the other end paths, onEnded receives the suborg id here, not a skills id,
            // and the cached routing is not cleared.
            for (JXUserSelfQueueListener listener : userSelfQueueListeners) {
                listener.onEnded(suborgId, 1834);
            }
        }
    }
}
