/*
 * Runnable that runs ConnectionManager.reconnect for one manager, letting it execute on any thread
 * or executor; exceptions escaping reconnect are logged instead of thrown.
 */
package app.chatroom;

import com.quavenia.im.util.log.JXLog;

/**
 * 执行重连任务
 */
public final class ReconnectTask implements Runnable {

    private final ConnectionManager connectionManager;

    public ReconnectTask(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override
    public void run() {
        try {
            ConnectionManager.reconnect(connectionManager);
        } catch (Exception e) {
            JXLog.e(JXLog.Module.login, "connmng", "reconn", "reconnectAsync", e);
        }
    }
}
