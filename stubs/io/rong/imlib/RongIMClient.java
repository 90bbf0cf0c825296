// Stands in for RongCloud IMLib 2.x (io.rong.imlib.RongIMClient), which no registry serves: the
// client of the in-process service (RongCloudServer). It connects with a token as that token's
// user, sends messages, reads that user's conversations and unread counts, and hands received
// messages to the receive listener. Results come on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile String currentUserId;
    private OnReceiveMessageWrapperListener receiveListener;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public enum ErrorCode {
        RC_NET_CHANNEL_INVALID("not connected"),
        PARAMETER_ERROR("parameter error");

        private final String msg;

        ErrorCode(String msg) {
            this.msg = msg;
        }

        public String getMessage() {
            return msg;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    /** Connects as the user the token was issued for; messages that waited arrive as offline. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final String userId = RongCloudServer.userOf(token);
        if (userId != null) {
            INSTANCE.currentUserId = userId;
        }
        INSTANCE.main.post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(userId);
                }
                RongCloudServer.deliverWaiting(userId, true);
            }
        });
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        INSTANCE.receiveListener = listener;
    }

    public void logout() {
        currentUserId = null;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    void onDelivered(Message message, int left, boolean offline) {
        OnReceiveMessageWrapperListener listener = receiveListener;
        if (listener != null) {
            listener.onReceived(message, left, false, offline);
        }
    }

    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final String userId = currentUserId;
        message.setSenderUserId(userId);
        message.setSentStatus(Message.SentStatus.SENDING);
        if (callback != null) {
            callback.onAttached(message);
        }
        if (userId == null || message.getTargetId() == null || message.getContent() == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            final ErrorCode error = userId == null ? ErrorCode.RC_NET_CHANNEL_INVALID : ErrorCode.PARAMETER_ERROR;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(message, error);
                    }
                }
            });
            return;
        }
        RongCloudServer.dispatch(message);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        final String userId = currentUserId;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
                } else {
                    callback.onSuccess(RongCloudServer.totalUnread(userId));
                }
            }
        });
    }

    /** The user's conversations, the latest first. */
    public List<Conversation> getConversationList() {
        String userId = currentUserId;
        if (userId == null) {
            return new ArrayList<Conversation>();
        }
        List<Conversation> list = RongCloudServer.conversations(userId);
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                long ta = a.getLatestMessage() == null ? 0 : a.getLatestMessage().getSentTime();
                long tb = b.getLatestMessage() == null ? 0 : b.getLatestMessage().getSentTime();
                return Long.compare(tb, ta);
            }
        });
        return list;
    }

    /** The messages of one of the user's conversations, oldest first. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        String userId = currentUserId;
        return userId == null ? new ArrayList<Message>() : RongCloudServer.messages(userId, type, targetId);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        String userId = currentUserId;
        if (userId != null) {
            RongCloudServer.clearUnread(userId, type, targetId);
        }
    }

    public void getConversationNotificationStatus(final Conversation.ConversationType type, final String targetId,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        final String userId = currentUserId;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
                } else {
                    callback.onSuccess(RongCloudServer.conversation(userId, type, targetId).getNotificationStatus());
                }
            }
        });
    }
}
