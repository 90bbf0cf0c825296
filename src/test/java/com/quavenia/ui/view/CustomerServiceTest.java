package com.quavenia.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.CustomerService;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;
import com.quavenia.im.callback.JXUserSelfQueueListener;
import com.quavenia.im.chat.JXCoreService;
import com.quavenia.im.chat.common.db.BaseDao;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.manager.JXConfigManager;
import com.quavenia.im.chat.manager.JXEventNotifierManager;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.im.chat.manager.MessageStatusNotifier;
import com.quavenia.im.chat.manager.TokenManager;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.im.util.log.JXLog;
import com.quavenia.ui.service.JXNotifyManager;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.XMPPConnection;
import org.jxmpp.util.XmppStringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.chatroom.ChatroomManager;
import app.chatroom.McsUserManager;

/** The customer-service chat from the mine tab, against Vysper and StubServer (CustomerService). */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    private static final String XIAOYU = "13800000001", SUBORG = "secret";
    private final List<String> queue = new CopyOnWriteArrayList<>();
    private MainActivity main;

    @Rule
    public final TestRule server = AppDriver.stubServer();

    @Before
    public void setUp() {
        // the SDK keeps its state in singletons; each test starts it afresh against its own servers
        JXImManager.instance = null;
        JXImManager.Message.instance = null;
        JXConfigManager.instance = null;
        JXEntityFactory.instance = null;
        McsUserManager.instance = null;
        ChatroomManager.instance = null;
        TokenManager.instance = null;
        MessageStatusNotifier.instance = null;
        JXEventNotifierManager.instance = null;
        JXNotifyManager.jxNotifyManager = null;
        JXUiHelper.instance = null;
        JXCoreService.networkService = null;
        BaseDao.close();
    }

    @After
    public void tearDown() {
        JXImManager.Login.getInstance().logout();
    }

    private static XMPPConnection connection() {
        return JXEntityFactory.getInstance().getSession().getConnection();
    }

    /**
     * Mine tab, customer-service row, for a first-time user: JXInitActivity logs the user in, opens the conversation
     * list and queues the user for the app's merchant; returns the list once the user reached an agent.
     */
    private JXConversationActivity openService() throws Exception {
        JXConversationActivity list = openService(() -> connection() != null && connection().isAuthenticated());
        AppDriver.waitUntil(() -> queue.contains("status 4"));
        return list;
    }

    /** As openService(), waiting for the given outcome (of the login, of the request) instead of an agent. */
    private JXConversationActivity openService(java.util.function.BooleanSupplier loginDone) throws Exception {
        main = AppDriver.logIn(XIAOYU);
        main.findViewById(R.id.tv_mine).performClick();
        AppDriver.waitUntil(() -> main.findViewById(R.id.tv_service) != null);
        JXImManager.McsUser.getInstance().addUserSelfQueueListeners(new JXUserSelfQueueListener() {
            @Override
            public void onUserSelfStatus(String uid, int status, String msg) {
                queue.add("status " + status);
            }

            @Override
            public void onUserSelfQueueUpdate(String uid, int position, String msg) {
                queue.add("position " + position);
            }

            @Override
            public void onEnded(String uid, int status) {
                queue.add("ended " + status);
            }
        });
        main.findViewById(R.id.tv_service).performClick();
        AppDriver.follow();
        Intent next = AppDriver.nextStarted();
        assertEquals("业务咨询", next.getStringExtra(JXInitActivity.EXTRA_CHAT_TITLE_KEY));
        JXConversationActivity list = AppDriver.launch(JXConversationActivity.class, next);
        AppDriver.waitUntil(loginDone);
        return list;
    }

    /** The merchant's conversation, once the SDK holds it. */
    private static JXConversation conversation() {
        return MessageStatusNotifier.getInstance().findConversation(SUBORG);
    }

    /** The user joins the merchant's queue (requesting, place 0, waiting) and is put through to an agent. */
    @Test
    public void theUserJoinsTheQueueAndReachesAnAgent() throws Exception {
        openService();
        assertEquals("[status 1, position 0, status 2, status 4]", queue.toString());
        assertEquals(JXConversation.SessionStatus.Actived, conversation().getSessionStatus());
        assertEquals(List.of("session1@conference.localhost"), CustomerService.rooms());
        assertEquals("session1", conversation().getSessionId());
    }

    /** The last message the list's row of the merchant shows ("" while the list has none). */
    private static String lastMessage(JXConversationActivity list) {
        return row(list, com.quavenia.ui.R.id.tv_lastmessage);
    }

    /** The text of one view of the list's row of the merchant ("" while the list has none). */
    private static String row(JXConversationActivity list, int view) {
        ListView rows = list.findViewById(com.quavenia.ui.R.id.lv_conversations);
        return rows.getAdapter().getCount() == 0 ? "" : ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(view)).getText().toString();
    }

    /** The customer-service row again: JXInitActivity opens a new list, which reads the SDK's database. */
    private JXConversationActivity reopenService() throws Exception {
        main.findViewById(R.id.tv_service).performClick();
        AppDriver.follow();
        return AppDriver.launch(JXConversationActivity.class, AppDriver.nextStarted());
    }

    /** The agent's quick messages are handled in order and kept in the SDK's database: the list opened again shows the last one, all unread. */
    @Test
    public void theAgentsMessagesAreShownAgainOnReopening() throws Exception {
        JXConversationActivity list = openService();
        for (int i = 3; i <= 8; i++) CustomerService.say("session1", "第" + i + "条");
        AppDriver.waitUntil(() -> "6".equals(row(list, com.quavenia.ui.R.id.tv_unreadcount)));
        assertEquals("第8条", lastMessage(list));
        list.finish();
        JXConversationActivity again = reopenService();
        assertEquals("第8条", lastMessage(again));
        assertEquals("6", row(again, com.quavenia.ui.R.id.tv_unreadcount));
    }

    /** The phone's active network changes (null: none), and Android announces it. */
    private static void network(NetworkInfo active) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(active);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The connection drops while the network is away; when it is back the SDK reconnects and rejoins the session. */
    @Test
    public void afterALostConnectionTheUserIsBackInTheSession() throws Exception {
        JXConversationActivity list = openService();
        NetworkInfo mobile = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network(null);
        CustomerService.dropConnection(XmppStringUtils.parseBareJid(connection().getUser()));
        AppDriver.waitUntil(() -> logged("connection closed on error"));
        assertFalse(connection().isAuthenticated());
        network(mobile);
        AppDriver.waitUntil(() -> queue.contains("status 8") && CustomerService.inRoom("session1", connection().getUser()));
        AppDriver.waitUntil(() -> conversation().getSessionStatus() == JXConversation.SessionStatus.Actived);
        CustomerService.say("session1", "您还在吗？");
        AppDriver.waitUntil(() -> "您还在吗？".equals(lastMessage(list)));
        assertEquals(List.of("session1@conference.localhost"), CustomerService.rooms());
    }

    /** When the network is back but the server is still out of reach, the reconnect fails: the user stays out. */
    @Test
    public void withTheServerStillAwayTheReconnectFails() throws Exception {
        openService();
        NetworkInfo mobile = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network(null);
        CustomerService.stop();
        AppDriver.waitUntil(() -> logged("connection closed on error"));
        network(mobile);
        AppDriver.waitUntil(() -> logged("reconnect failed"));
        assertFalse(connection().isConnected());
        assertFalse(queue.contains("status 8"));
    }

    /** When the server refuses the expired token on reconnecting, the SDK fetches a new one and reports the refusal. */
    @Test
    public void anExpiredTokenIsRefusedOnReconnectingAndRenewed() throws Exception {
        openService();
        String token = TokenManager.getInstance().getToken().value, user = XmppStringUtils.parseBareJid(connection().getUser());
        NetworkInfo mobile = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network(null);
        CustomerService.expireToken(user);
        CustomerService.dropConnection(user);
        AppDriver.waitUntil(() -> logged("connection closed on error"));
        network(mobile);
        AppDriver.waitUntil(() -> logged("authentication failed"));
        assertFalse(token.equals(TokenManager.getInstance().getToken().value));
        assertFalse(connection().isAuthenticated());
        assertFalse(queue.contains("status 8"));
    }

    /** With the workgroup's agent offline the server refuses the request (leave-word): nobody is put through. */
    @Test
    public void withNoAgentOnlineNobodyIsPutThrough() throws Exception {
        CustomerService.agentOnline("service", false);
        // the refusal is handled once the conversation names the workgroup that refused
        openService(() -> conversation() != null && "service".equals(conversation().getSkillsId()));
        assertEquals("[status 1]", queue.toString());
        assertEquals(List.of(), CustomerService.rooms());
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag(JXLog.TAG).stream().anyMatch(l -> l.msg.contains(text));
    }

    /** With the XMPP server out of reach the list still opens, empty; the login fails and nobody is queued. */
    @Test
    public void withNoServerTheLoginFailsAndNobodyIsQueued() throws Exception {
        try (ServerSocket nobody = new ServerSocket(0)) {
            System.setProperty("jx.xmpp.port", String.valueOf(nobody.getLocalPort()));
        }
        JXConversationActivity list = openService(() -> logged("connection.connect() failed"));
        assertEquals("", lastMessage(list));
        assertFalse(connection().isAuthenticated());
        assertEquals("[]", queue.toString());
        assertEquals(List.of(), CustomerService.rooms());
    }
}
