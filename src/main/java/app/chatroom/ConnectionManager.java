/*
 * Owns one Smack XMPP-over-TCP connection and drives it through setup, connect, listener
 * registration and login. setUsername must come first: it builds a fresh connection from the
 * current server host, with TLS required and Smack's fixed-delay auto-reconnect turned on.
 * connectAndLogin and the static reconnect then run connect, addConnectionListener and login in
 * that order under the class-wide LOCK, because the listener needs a live socket and login needs
 * both a socket and a stored username. Login failures become JXException codes or
 * ConnectionException messages, and reconnect reads those messages to decide whether to refresh
 * the token, report an auth failure or drop the socket.
 */
package app.chatroom;

import com.quavenia.im.chat.common.config.ConfigConstants;
import com.quavenia.im.chat.common.config.Server;
import com.quavenia.im.chat.common.config.UploadConfig;
import com.quavenia.im.chat.common.entity.Token;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.manager.ImageListAdapter;
import com.quavenia.im.chat.manager.JXConfigManager;
import com.quavenia.im.chat.manager.MessageStatusNotifier;
import com.quavenia.im.chat.manager.TokenManager;
import com.quavenia.im.exception.ConnectionException;
import com.quavenia.im.exception.ConnectionNotInitException;
import com.quavenia.im.exception.JXException;
import com.quavenia.im.util.log.JXLog;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.sasl.SASLError;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.sasl.packet.SaslStreamElements;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.io.IOException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * 管理一个xmpp连接
 */
public final class ConnectionManager {

    /**
     * Static, so it serializes connectAndLogin and reconnect across every ConnectionManager
     * instance, not only within one; a reconnect cannot interleave with a login already in
     * progress.
     */
    public static final Object LOCK = new Object();
    /**
     * Each check is handed to whatever HttpsURLConnection currently reports as its default
     * hostname verifier, so the TLS peer's host name is judged by that verifier's rules.
     */
    public final static HostnameVerifier ALLOW_ALL_HOSTNAMES = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };
    /**
     * Application-level name; login maps it to the XMPP login name through JXConfigManager, so it
     * must be set before login runs.
     */
    public String username;
    /**
     * Null until initConnection assigns one; the status methods treat null as not connected or not
     * authenticated, while getConnection throws instead.
     */
    public XMPPTCPConnection connection;
    public XMPPTCPConnectionConfiguration connectionConfig;
    /**
     * Taken from JXEntityFactory once, at construction; the same object is added after each
     * connect and removed by removeConnectionListener.
     */
    public ImageListAdapter connectionListener;

    public ConnectionManager() {
        connectionListener = JXEntityFactory.getInstance().getConnectionListener();
    }

    /**
     * The connection is rebuilt before the name is stored, replacing any earlier connection
     * object; the null that initConnection returns on failure is ignored here.
     */
    public final void setUsername(String username) {
        initConnection();
        this.username = username;
    }

    /**
     * 判断连接是否已经连接
     */
    public final boolean isConnected() {
        // Any exception from the state query is reported as not connected, so connect, login and
        // addConnectionListener can branch on this without their own try.
        try {
            return connection != null && connection.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断连接是否已经认证
     */
    public final boolean isAuthenticated() {
        // Null means not authenticated; unlike isConnected, exceptions from the query are not
        // caught here.
        return connection == null ? false : connection.isAuthenticated();
    }

    /**
     * 连接并登陆
     */
    public final void connectAndLogin()
            throws ConnectionNotInitException, ConnectionException, JXException {
        // connect must come before addConnectionListener, which throws unless the socket is up,
        // and before login, which also needs a connection; the first step that throws aborts the
        // rest.
        synchronized (LOCK) {
            connect();
            addConnectionListener();
            login();
        }
    }

    /**
     * 断开连接
     */
    public final void disconnect() {
        // Only the socket is closed; the field stays set, so reconnect later sees a non-null,
        // disconnected connection and may connect it again.
        if (connection != null)
            connection.disconnect();
    }

    /**
     * 移除connection的监听器
     */
    public final void removeConnectionListener() {
        // Removes the same listener object that addConnectionListener registered; with no
        // connection only an error is logged.
        if (connection != null)
            connection.removeConnectionListener(connectionListener);
        else {
            JXLog.e(JXLog.Module.login, "connmng", "removeconnlst", "connection is null");
        }
    }

    /**
     * 关闭connection的自动重连
     */
    public final void disableAutoReconnect() {
        // A null connection is a silent no-op, and any exception from ReconnectionManager is
        // logged and swallowed.
        if (connection != null) {
            try {
                ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection();
            } catch (Exception e) {
                JXLog.e(JXLog.Module.login, "connmng", "disable", e.getMessage(), e);
            }
        }
    }

    /**
     * 初始化connection实例
     */
    public final XMPPTCPConnection initConnection() {
        UploadConfig.getInstance().reset();
        UploadConfig.getInstance();
        String res = ConfigConstants.RESOURCE;
        // A missing host returns null without touching the connection or connectionConfig fields,
        // so a previous connection, if any, stays in place.
        Server.Host host = JXConfigManager.getInstance().getCurrentServerHost();
        if (host == null) {
            JXLog.e(JXLog.Module.login, "connmng", "init", "current im server info is empty");
            return null;
        } else {
            try {
                // Null key and trust managers make the context fall back to the platform defaults,
                // so the server certificate is checked against the default trust store.
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, new SecureRandom());
                // TLS is mandatory, the connect attempt times out after 20000 ms, and the resource
                // is the fixed ConfigConstants.RESOURCE that login also passes.
                XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
                        .setHost(host.ip)
                        .setPort(host.port)
                        .setServiceName(host.domain)
                        .setDebuggerEnabled(false)
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                        .setCustomSSLContext(sslContext)
                        .setResource(res)
                        .setConnectTimeout(20000)
                        .setHostnameVerifier(ALLOW_ALL_HOSTNAMES);
                // Both fields are assigned before the reconnection setup; if a later step throws,
                // they may already hold the new objects even though null is returned.
                connectionConfig = builder.build();
                connection = new XMPPTCPConnection(connectionConfig);
                // After an unexpected drop Smack re-dials with a fixed delay of 30 rather than a
                // growing back-off; disableAutoReconnect switches this off for the connection.
                ReconnectionManager manager = ReconnectionManager.getInstanceFor(connection);
                manager.setFixedDelay(30);
                manager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.FIXED_DELAY);
                manager.enableAutomaticReconnection();
                // Outgoing stanzas carry the user's full address in their from attribute.
                connection.setFromMode(XMPPConnection.FromMode.USER);
                return connection;
            } catch (Exception e) {
                JXLog.e(JXLog.Module.login, "connmng", "init", e.getMessage(),e);
                return null;
            }
        }
    }

    /**
     * 连接到xmpp服务器
     */
    public final void connect() throws ConnectionNotInitException, ConnectionException {
        // A null connection raises ConnectionNotInitException, a different type from network
        // failures, so callers can tell a missing setup from a failed dial.
        if (this.connection == null) {
            JXLog.e(JXLog.Module.login, "connmng", "connect", "connection is null");
            throw new ConnectionNotInitException("connection not init");
        } else {
            // Calling connect on a live connection does nothing, which lets connectAndLogin and
            // reconnect call it unconditionally.
            if (this.isConnected()) {
                JXLog.d(JXLog.Module.login, "connmng", "connect", "connection connected already");
            } else {
                // Smack's three checked failure types are collected into one variable and rethrown
                // as ConnectionException carrying only the message text, which reconnect later
                // matches on.
                Exception e = null;
                JXLog.d(JXLog.Module.login, "connmng", "connect", "try to connection.connect()");

                try {
                    this.connection.connect();
                    JXLog.d(JXLog.Module.login, "connmng", "connect", "connection.connect() success");
                } catch (SmackException x) {
                    e = x;
                } catch (IOException x) {
                    e = x;
                } catch (XMPPException x) {
                    e = x;
                }

                if (e != null) {
                    JXLog.e(JXLog.Module.login, "connmng", "connect", "connection.connect() failed:" + e.getMessage(), e);
                    throw new ConnectionException(e.getMessage());
                }
            }
        }
    }

    /**
     * 往连接实例里添加连接监听器
     */
    public final void addConnectionListener() throws ConnectionException {
        // Throws rather than registering on a dead connection, which also stops the login that
        // follows in connectAndLogin and reconnect.
        if (!this.isConnected()) {
            JXLog.e(JXLog.Module.login, "connmng", "addlst", "connection not connected");
            throw new ConnectionException("connection not connected");
        } else {
            JXLog.d(JXLog.Module.login, "connmng", "addlst", "add connection listener");
            this.connection.addConnectionListener(connectionListener);
        }
    }

    /**
     * An authenticated connection returns at once; otherwise the socket must be up. The login name
     * comes from mapping username through JXConfigManager and the password is the current token
     * value, so a missing token fails before any login request.
     */
    public final void login() throws ConnectionException, JXException {
        JXLog.d(JXLog.Module.login, "connmng", "login", "login()");
        if (this.isAuthenticated()) {
            JXLog.d(JXLog.Module.login, "connmng", "login", "login already");
        } else if (!this.isConnected()) {
            JXLog.e(JXLog.Module.login, "connmng", "login", "connection not connected");
            throw new ConnectionException("connection not connected");
        } else {
            Exception e = null;
            JXLog.d(JXLog.Module.login, "connmng", "login", "try to connection.login()");

            try {
                String xmppUsername = JXConfigManager.getInstance().getXmppUsername(this.username);
                Token token = TokenManager.getInstance().getToken();
                if (token == null) {
                    JXLog.d(JXLog.Module.login, "connmng", "login", "token is null, login failed");
                    // This plain Exception lands in the generic catch below and becomes
                    // ConnectionException("token empty"), the exact text reconnect checks before
                    // refreshing the token.
                    throw new Exception("token empty");
                }

                UploadConfig.getInstance();
                this.connection.login(xmppUsername, token.value, ConfigConstants.RESOURCE);
                JXLog.d(JXLog.Module.login, "connmng", "login", "connection.login() success");
            } catch (XMPPException xmppException) {
                // A JXException thrown inside this branch leaves login directly, since sibling
                // catch clauses do not catch it; any XMPPException not mapped to a code keeps e
                // set and ends as ConnectionException.
                e = xmppException;
                if (e instanceof SASLErrorException) {
                    SaslStreamElements.SASLFailure saslFailure = ((SASLErrorException) e).getSASLFailure();
                    if (saslFailure != null) {
                        SASLError saslError = saslFailure.getSASLError();
                        // account_disabled and not_authorized are mapped to their own codes below.
                        if (saslError != null) {
                            if (saslError == SASLError.account_disabled) {
                                JXLog.e(JXLog.Module.login, "connmng", "login", "account disabled.");
                                throw new JXException(1106, e.getMessage());
                            }

                            if (saslError == SASLError.not_authorized) {
                                JXLog.e(JXLog.Module.login, "connmng", "login", "account not auth.");
                                throw new JXException(1102, e.getMessage());
                            }
                        }
                    }
                } else if (e instanceof XMPPException.XMPPErrorException) {
                    // A stanza-level not_authorized error gets code 1106, the same code as SASL
                    // account_disabled, not the 1102 used for SASL not_authorized.
                    XMPPError err = ((XMPPException.XMPPErrorException) e).getXMPPError();
                    if (err != null && err.getCondition() == XMPPError.Condition.not_authorized) {
                        JXLog.e(JXLog.Module.login, "connmng", "login", "account disabled.");
                        throw new JXException(1106, e.getMessage());
                    }
                }
            } catch (SmackException x) {
                e = x;
            } catch (Exception x) {
                e = x;
            }

            // Reached for SmackException, unmapped XMPPException and any other exception,
            // including the token check; each becomes ConnectionException with the original
            // message.
            if (e != null) {
                JXLog.e(JXLog.Module.login, "connmng", "login", "connection.login() failed:" + e.getMessage(),e);
                throw new ConnectionException(e.getMessage());
            }
        }
    }

    /**
     * 获取连接实例
     */
    public final XMPPTCPConnection getConnection() {
        // Unlike the status methods, a missing connection here is an unchecked error rather than a
        // false result.
        if (connection == null) {
            String e = "please init connection first";
            JXLog.e(JXLog.Module.login, "connmng", "get", e);
            throw new RuntimeException(e);
        }
        return connection;
    }

    /**
     * 重连
     * 1、加锁
     * 2、判断connection是否已经连接
     * 3、调用connect()、addConnectionListener()、login()
     */
    public static void reconnect(ConnectionManager connectionManager) {
        // Takes the same static LOCK as connectAndLogin, so it waits for any login in progress on
        // any instance.
        synchronized (LOCK) {
            try {
                if (connectionManager.connection != null) {
                    // Proceeds only when the connection is both disconnected and unauthenticated;
                    // otherwise only an error is logged. Example: a connected but not yet
                    // logged-in connection has isConnected true, so nothing is done.
                    if (!connectionManager.connection.isConnected() && !connectionManager.connection.isAuthenticated()) {
                        // Listeners are told a reconnect started before the attempt, so they hear
                        // it even when connect throws.
                        MessageStatusNotifier.getInstance().onReconnectStart();
                        connectionManager.connect();
                        connectionManager.addConnectionListener();
                        connectionManager.login();
                        return;
                    }
                    JXLog.e(JXLog.Module.login, "connmng", "reconn", "connection has connected");
                    return;
                }
                JXLog.i(JXLog.Module.login, "connmng", "reconn", "connection is null, ignore reconnect.");
            } catch (Exception e) {
                JXLog.e(JXLog.Module.login, "connmng", "reconn", "reconnect failed");
                JXLog.e(JXLog.Module.login, "connmng", "reconn", e.getMessage(), e);
                // Recovery is chosen by message text: one containing not-authorized refreshes the
                // token and reports an auth failure, returning without disconnecting; token empty
                // refreshes the token and then disconnects; any other failure only disconnects.
                if (e.getMessage() != null && e.getMessage().contains("not-authorized")) {
                    TokenManager.getInstance().refreshToken();
                    MessageStatusNotifier.getInstance().onAuthFailed();
                    return;
                } else if (e.getMessage() != null && e.getMessage().contains("token empty")) {
                    TokenManager.getInstance().refreshToken();
                }
                // Closing the socket keeps the connection object, so a later reconnect call finds
                // it disconnected and tries again.
                connectionManager.disconnect();
            }
        }
    }
}
