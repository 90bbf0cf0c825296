package com.quavenia.im.chat.manager;

import android.content.Context;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.callback.JXMessageCallback;
import com.quavenia.im.callback.JXUserSelfQueueListener;
import com.quavenia.im.chat.JXApplication;
import com.quavenia.im.chat.JXCoreService;
import com.quavenia.im.chat.common.config.Server;
import com.quavenia.im.chat.common.db.BaseDao;
import com.quavenia.im.chat.common.entity.JXCustomerConfig;
import com.quavenia.im.chat.common.entity.JXTraderConfig;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.exception.JXException;
import com.quavenia.im.util.log.JXLog;

import java.util.List;

import app.chatroom.McsUserManager;

/**
 * Entry point of the customer-service SDK: init with the app's context and app key, then the
 * managers for configuration, login, messages, the customer-service queue and conversations.
 */
public final class JXImManager {

    public static JXImManager instance;

    public Context context;
    public String appKey;
    public boolean initialized;

    public static synchronized JXImManager getInstance() {
        if (instance == null) {
            instance = new JXImManager();
        }
        return instance;
    }

    /**
     * Initialises the SDK once per app key and starts watching the network.
     */
    public synchronized void init(Context context, String appKey) {
        if (initialized && appKey.equals(this.appKey)) {
            return;
        }
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.appKey = appKey;
        JXApplication.getInstance().setContext(this.context);
        JXConfigManager.getInstance().init(this.context, appKey);
        JXCoreService.getNetworkService().start(this.context);
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setDebugMode(boolean debug) {
        JXLog.setDebug(debug);
    }

    public String getAppKey() {
        return appKey;
    }

    public static final class Config {
        public static Config instance;
        public boolean hkbn;

        public static synchronized Config getInstance() {
            if (instance == null) {
                instance = new Config();
            }
            return instance;
        }

        public Server.Host getServerAddress() {
            return JXConfigManager.getInstance().getServerAddress();
        }

        /**
         * Whether the server replaces the automatic end-of-session texts (HKBN deployments).
         */
        public boolean isHKBN() {
            return hkbn;
        }

        public void setCustomerConfig(JXCustomerConfig customerConfig) {
            JXConfigManager.getInstance().setCustomerConfig(customerConfig);
        }

        public JXCustomerConfig getCustomerConfig() {
            return JXConfigManager.getInstance().getCustomerConfig();
        }

        public void setTraderConfig(JXTraderConfig traderConfig) {
            JXConfigManager.getInstance().setTraderConfig(traderConfig);
        }

        public JXTraderConfig getTraderConfig() {
            return JXConfigManager.getInstance().getTraderConfig();
        }
    }

    public static final class Login {
        public static Login instance;

        public static synchronized Login getInstance() {
            if (instance == null) {
                instance = new Login();
            }
            return instance;
        }

        /**
         * Logs the visitor in on a background thread; a failure is logged and leaves the session
         * closed.
         */
        public void login(final String username) {
            JXEntityFactory.getInstance().getSession().setCurrentUsername(username);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JXEntityFactory.getInstance().getSession().login(username);
                    } catch (JXException e) {
                        JXLog.e(JXLog.Module.login, "imManager", "login", "login failed, code " + e.getErrorCode(), e);
                    } catch (Exception e) {
                        JXLog.e(JXLog.Module.login, "imManager", "login", "login failed", e);
                    }
                }
            }, "jx-login").start();
        }

        public void logout() {
            JXEntityFactory.getInstance().getSession().logout();
        }
    }

    public static final class Message {
        public static Message instance;
        public JXMessageCallback messageCallback;

        public static synchronized Message getInstance() {
            if (instance == null) {
                instance = new Message();
            }
            return instance;
        }

        public void registerEventListener(JXEventListner listener) {
            JXEventNotifierManager.getInstance().registerEventListener(listener);
        }

        public void removeEventListener(JXEventListner listener) {
            JXEventNotifierManager.getInstance().removeEventListener(listener);
        }

        public void setMessageCallback(JXMessageCallback messageCallback) {
            this.messageCallback = messageCallback;
        }

        public JXMessageCallback getMessageCallback() {
            return messageCallback;
        }
    }

    public static final class McsUser {
        public static McsUser instance;

        public static synchronized McsUser getInstance() {
            if (instance == null) {
                instance = new McsUser();
            }
            return instance;
        }

        public void addUserSelfQueueListeners(JXUserSelfQueueListener listener) {
            McsUserManager.getInstance().addUserSelfQueueListener(listener);
        }

        public void removeUserSelfQueueListeners(JXUserSelfQueueListener listener) {
            McsUserManager.getInstance().removeUserSelfQueueListener(listener);
        }

        /**
         * Opens the user's local database and makes the user the session's user.
         */
        public void initDbWithUsername(String username) {
            BaseDao.open(JXImManager.getInstance().context, username);
            JXEntityFactory.getInstance().getSession().setCurrentUsername(username);
        }
    }

    public static final class Conversation {
        public static Conversation instance;

        public static synchronized Conversation getInstance() {
            if (instance == null) {
                instance = new Conversation();
            }
            return instance;
        }

        public void loadAllConversations() {
            JXEntityFactory.getInstance().getConversationManager().loadAllConversations();
        }

        public List<JXConversation> getAllConversations() {
            return JXEntityFactory.getInstance().getConversationManager().getAllConversations();
        }

        public JXConversation getConversation(String suborgId, JXMessage.ChatType chatType) {
            return JXEntityFactory.getInstance().getConversationManager().getConversation(suborgId, chatType);
        }
    }
}
