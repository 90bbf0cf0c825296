package com.quavenia.im.chat.manager;

import com.quavenia.im.callback.JXMessageCallback;
import com.quavenia.im.chat.common.dao.MessageDao;
import com.quavenia.im.chat.common.db.ConversationStore;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.message.FileMessage;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.OfflineReceptionExtension;
import com.quavenia.im.chat.common.message.RobotExtension;
import com.quavenia.im.util.MediaCacheDirs;
import com.quavenia.im.util.log.JXLog;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.muc.MultiUserChat;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the state of customer-service messages: stores them in their conversation, binds sessions
 * to sub-organisations, and reports send results to the message callback.
 */
public final class MessageStatusNotifier {

    public static MessageStatusNotifier instance;

    public final Map<String, String> sessionSuborgIds = new ConcurrentHashMap<String, String>();
    public String robotId;

    public static synchronized MessageStatusNotifier getInstance() {
        if (instance == null) {
            instance = new MessageStatusNotifier();
        }
        return instance;
    }

    public JXMessageCallback getCallback() {
        return JXImManager.Message.getInstance().getMessageCallback();
    }

    public void onReconnectStart() {
        JXLog.i(JXLog.Module.login, "msgnotifier", "reconnect", "reconnect start");
        JXEntityFactory.getInstance().getSession().getSessionReady().close();
    }

    public void onAuthFailed() {
        JXLog.w(JXLog.Module.login, "msgnotifier", "auth", "authentication failed");
        JXEntityFactory.getInstance().getSession().getSessionReady().close();
    }

    /**
     * Registers the readers of the robot and offline-reception elements that the customer-service
     * listeners look for in presences and errors.
     */
    public void initMcs() {
        ProviderManager.addExtensionProvider(RobotExtension.ELEMENT, RobotExtension.NAMESPACE, new RobotExtension.Provider());
        ProviderManager.addExtensionProvider(OfflineReceptionExtension.ELEMENT, OfflineReceptionExtension.NAMESPACE,
                new OfflineReceptionExtension.Provider());
    }

    public void bindSessionSuborgId(String sessionId, String suborgId) {
        if (sessionId != null && suborgId != null) {
            sessionSuborgIds.put(sessionId, suborgId);
        }
    }

    public String getSuborgIdBySessionId(String sessionId) {
        return sessionId == null ? null : sessionSuborgIds.get(sessionId);
    }

    public String getRobotId() {
        return robotId;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public JXConversation getConversation(String suborgId, JXMessage.ChatType chatType) {
        return JXEntityFactory.getInstance().getConversationManager().getConversation(suborgId, chatType);
    }

    public JXConversation findConversation(String suborgId) {
        return JXEntityFactory.getInstance().getConversationManager().findConversation(suborgId, JXMessage.ChatType.CUSTOMER_SERVICE);
    }

    public boolean containsMessage(String messageId) {
        return MessageDao.contains(messageId);
    }

    /**
     * Stores the message in its conversation; a received unread message raises the unread count.
     */
    public void saveMessage(JXMessage message) {
        JXConversation conversation = getConversation(message.getSuborgId(), message.getChatType());
        message.setConversationId(conversation.getId());
        if (MessageDao.contains(message.getMessageId())) {
            MessageDao.update(message);
            return;
        }
        MessageDao.insert(message);
        conversation.addMessage(message);
        if (message.getDirect() == JXMessage.Direction.RECEIVE && !message.isRead()) {
            conversation.setUnreadCount(conversation.getUnreadCount() + 1);
        }
        ConversationStore.update(conversation);
    }

    /**
     * Stores the robot's closing message once; returns whether it was new.
     */
    public boolean saveRobotEndMessage(JXMessage message, Message stanza) {
        if (containsMessage(message.getMessageId())) {
            return false;
        }
        if (message.getSuborgId() == null) {
            message.setSuborgId(JXConfigManager.getInstance().getSuborgId());
        }
        message.setFrom(stanza.getFrom());
        saveMessage(message);
        return true;
    }

    /**
     * Points a received file message at its copy in the media cache when it is there already.
     */
    public void prepareAttachment(JXMessage message) {
        if (!(message instanceof FileMessage)) {
            return;
        }
        FileMessage fileMessage = (FileMessage) message;
        if (fileMessage.getRemoteUrl() == null) {
            return;
        }
        File dir = cacheDir(message.getType());
        File cached = new File(buildCachePath(message.getType(), dir, fileMessage.getRemoteUrl()));
        if (cached.exists()) {
            fileMessage.setLocalUrl(cached.getAbsolutePath());
        }
    }

    public static File cacheDir(JXMessage.Type type) {
        switch (type) {
            case IMAGE:
            case RICHTEXT:
                return MediaCacheDirs.getInstance().getImageDir();
            case VIDEO:
                return MediaCacheDirs.getInstance().getVideoDir();
            default:
                return MediaCacheDirs.getInstance().getFileDir();
        }
    }

    /**
     * The cache file for a remote URL: its path with the characters a file name cannot hold
     * replaced by "_".
     */
    public static String buildCachePath(JXMessage.Type type, File dir, String remoteUrl) {
        String name = remoteUrl == null ? "unknown" : remoteUrl.replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(dir, type.name().toLowerCase() + "_" + name).getAbsolutePath();
    }

    public void notifySuccess(JXMessage message) {
        JXMessageCallback callback = getCallback();
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    public void notifyError(JXMessage message, int errorCode, String error) {
        JXMessageCallback callback = getCallback();
        if (callback != null) {
            callback.onError(message, errorCode, error);
        }
    }

    public void notifyProgress(JXMessage message, long sofar, long total) {
        JXMessageCallback callback = getCallback();
        if (callback != null) {
            callback.onTransfered(message, sofar, total);
        }
    }

    /**
     * A message for a session room the user is not in fails with code 1009.
     */
    public void notifyNotJoined(MultiUserChat muc, JXMessage message) {
        message.setStatus(JXMessage.Status.FAILED);
        MessageDao.update(message);
        notifyError(message, 1009, "not joined " + (muc == null ? null : muc.getRoom()));
    }
}
