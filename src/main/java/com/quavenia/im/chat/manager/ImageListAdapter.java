package com.quavenia.im.chat.manager;

import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.util.log.JXLog;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

import app.chatroom.McsUserManager;

/**
 * The connection listener of the session: opens the session once authenticated (rejoining the
 * customer-service sessions after a reconnect) and closes it when the connection drops.
 */
public final class ImageListAdapter implements ConnectionListener {

    @Override
    public void connected(XMPPConnection connection) {
        JXLog.d(JXLog.Module.login, "connlst", "connected", "connected " + connection.getHost());
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        JXLog.d(JXLog.Module.login, "connlst", "authenticated", "authenticated, resumed=" + resumed);
        JXEntityFactory.getInstance().getSession().getSessionReady().open();
        McsUserManager.getInstance().rejoinAfterAuthed(connection);
    }

    @Override
    public void connectionClosed() {
        JXLog.d(JXLog.Module.login, "connlst", "closed", "connection closed");
        JXEntityFactory.getInstance().getSession().getSessionReady().close();
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        JXLog.e(JXLog.Module.login, "connlst", "closed", "connection closed on error", e);
        JXEntityFactory.getInstance().getSession().getSessionReady().close();
    }

    @Override
    public void reconnectionSuccessful() {
        JXLog.d(JXLog.Module.login, "connlst", "reconnected", "reconnection successful");
    }

    @Override
    public void reconnectingIn(int seconds) {
        JXLog.d(JXLog.Module.login, "connlst", "reconnecting", "reconnecting in " + seconds);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        JXLog.e(JXLog.Module.login, "connlst", "reconnectFailed", e.getMessage(), e);
    }
}
