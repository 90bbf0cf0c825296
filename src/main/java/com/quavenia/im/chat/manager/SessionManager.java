package com.quavenia.im.chat.manager;

import android.os.ConditionVariable;

import com.quavenia.im.chat.common.entity.Token;
import com.quavenia.im.exception.JXException;
import com.quavenia.im.util.log.JXLog;

import org.jivesoftware.smack.XMPPConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.chatroom.ChatroomManager;
import app.chatroom.ConnectionManager;
import app.chatroom.McsUserManager;
import app.chatroom.ReconnectTask;

/**
 * The logged-in visitor: user name, token and XMPP connection. Senders wait on the session-ready
 * condition, which is open while the connection is authenticated.
 */
public final class SessionManager {

    public String currentUsername;
    public ConnectionManager connectionManager;
    public MessageReceiver receiver;
    public XMPPConnection tracked;
    public final ConditionVariable sessionReady = new ConditionVariable();
    public final List<String> sensitiveWordRecords = new ArrayList<String>();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public synchronized ConnectionManager getConnectionManager() {
        if (connectionManager == null) {
            connectionManager = new ConnectionManager();
        }
        return connectionManager;
    }

    public XMPPConnection getConnection() {
        return connectionManager == null ? null : connectionManager.connection;
    }

    public String getCurrentUsername() {
        return currentUsername;
    }

    public void setCurrentUsername(String currentUsername) {
        this.currentUsername = currentUsername;
    }

    public String getCurrentXmppUsername() {
        return JXConfigManager.getInstance().getXmppUsername(currentUsername);
    }

    public String getToken() {
        Token token = TokenManager.getInstance().getToken();
        return token == null ? null : token.value;
    }

    public ConditionVariable getSessionReady() {
        return sessionReady;
    }

    /**
     * Fetches a token, connects, logs in and starts the chat room and customer-service managers and
     * the message receiver on the connection.
     */
    public void login(String username) throws JXException {
        currentUsername = username;
        ConnectionManager manager = getConnectionManager();
        manager.setUsername(username);
        TokenManager.getInstance().refreshToken();
        manager.connectAndLogin();
        if (tracked != manager.getConnection()) {
            tracked = manager.getConnection();
            tracked.addSyncStanzaListener(new RoomPresenceTracker(), RoomPresenceTracker.FILTER);
        }
        ChatroomManager.getInstance().init(manager);
        McsUserManager.getInstance().init(manager.getConnection());
        if (receiver == null || receiver.connection != manager.getConnection()) {
            receiver = new MessageReceiver(manager.getConnection());
            manager.getConnection().addSyncStanzaListener(receiver, MessageReceiver.FILTER);
        }
        sessionReady.open();
    }

    public void logout() {
        sessionReady.close();
        McsUserManager.getInstance().clearAllMcsCache();
        ChatroomManager.getInstance().reset();
        if (connectionManager != null) {
            connectionManager.removeConnectionListener();
            connectionManager.disableAutoReconnect();
            connectionManager.disconnect();
        }
    }

    public void reconnect() {
        if (connectionManager == null) {
            JXLog.i(JXLog.Module.login, "session", "reconnect", "not logged in, ignore reconnect.");
            return;
        }
        executor.execute(new ReconnectTask(connectionManager));
    }

    /**
     * Keeps the texts that were refused for sensitive words.
     */
    public void recordSensitiveWords(String content, List<String> words) {
        JXLog.w(JXLog.Module.message, "session", "sensitive", "refused text with " + words);
        sensitiveWordRecords.add(content);
    }
}
