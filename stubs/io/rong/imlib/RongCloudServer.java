// Stands in for the RongCloud IM service itself, in process: it issues a token per user (what the
// app's backend asks RongCloud's server API for), and for each user keeps the conversations,
// their messages and unread counts. A message sent to a user is stored in both users'
// conversations and handed to the addressee's client when that user is connected; otherwise it
// waits and is delivered (as offline) when the user connects. When the addressee reads the
// conversation, the sender's messages in it become READ (the service's read receipt). A picture's file is put to the
// object storage its backend serves (StubServer's, at "obs.endpoint"/"obs.bucket"), as the real
// service uploads it, and the addressee's copy carries its URL.
package io.rong.imlib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class RongCloudServer {
    private static final Map<String, String> USERS_BY_TOKEN = new HashMap<String, String>();
    private static final Map<String, Map<String, Box>> BOXES = new HashMap<String, Map<String, Box>>();
    private static final Map<String, List<Message>> UNDELIVERED = new HashMap<String, List<Message>>();
    private static int lastMessageId;

    private RongCloudServer() {
    }

    /** One conversation of one user: its messages, oldest first, and how many are unread. */
    static final class Box {
        final Conversation conversation;
        final List<Message> messages = new ArrayList<Message>();

        Box(Conversation conversation) {
            this.conversation = conversation;
        }
    }

    /** The server API the app's backend calls: a token for the user, to connect with. */
    public static synchronized String getToken(String userId) {
        for (Map.Entry<String, String> entry : USERS_BY_TOKEN.entrySet()) {
            if (entry.getValue().equals(userId)) {
                return entry.getKey();
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "") + "@" + userId;
        USERS_BY_TOKEN.put(token, userId);
        return token;
    }

    /** Starts the service afresh with its backend (StubServer.start): no conversations, nothing waiting. */
    public static synchronized void reset() {
        BOXES.clear();
        UNDELIVERED.clear();
    }

    /** Test hook: a message from one user to another, as the sender's own client would send it. */
    public static Message send(String fromUserId, String toUserId, MessageContent content) {
        Message message = Message.obtain(toUserId, Conversation.ConversationType.PRIVATE, content);
        message.setSenderUserId(fromUserId);
        return dispatch(message);
    }

    static synchronized String userOf(String token) {
        return token == null ? null : USERS_BY_TOKEN.get(token);
    }

    /** A conversation's key in its owner's boxes. */
    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private static Box box(String ownerId, Conversation.ConversationType type, String targetId) {
        Map<String, Box> boxes = BOXES.get(ownerId);
        if (boxes == null) {
            boxes = new LinkedHashMap<String, Box>();
            BOXES.put(ownerId, boxes);
        }
        String key = key(type, targetId);
        Box box = boxes.get(key);
        if (box == null) {
            box = new Box(new Conversation(type, targetId));
            boxes.put(key, box);
        }
        return box;
    }

    /**
     * Stores a sent message in the sender's conversation and a received copy in the addressee's,
     * then hands the copy to the addressee's client if it is connected.
     */
    static Message dispatch(Message sent) {
        MessageContent content = stored(sent.getContent());
        Message received;
        synchronized (RongCloudServer.class) {
            long now = System.currentTimeMillis();
            sent.setMessageId(++lastMessageId);
            sent.setMessageDirection(Message.MessageDirection.SEND);
            sent.setSentStatus(Message.SentStatus.SENT);
            sent.setSentTime(now);
            Box own = box(sent.getSenderUserId(), sent.getConversationType(), sent.getTargetId());
            own.messages.add(sent);
            own.conversation.setLatestMessage(sent);

            received = Message.obtain(sent.getSenderUserId(), sent.getConversationType(), content);
            received.setMessageId(++lastMessageId);
            received.setSenderUserId(sent.getSenderUserId());
            received.setMessageDirection(Message.MessageDirection.RECEIVE);
            received.setSentStatus(Message.SentStatus.RECEIVED);
            received.setSentTime(now);
            Box theirs = box(sent.getTargetId(), sent.getConversationType(), sent.getSenderUserId());
            theirs.messages.add(received);
            theirs.conversation.setLatestMessage(received);
            theirs.conversation.setUnreadMessageCount(theirs.conversation.getUnreadMessageCount() + 1);

            List<Message> waiting = UNDELIVERED.get(sent.getTargetId());
            if (waiting == null) {
                waiting = new ArrayList<Message>();
                UNDELIVERED.put(sent.getTargetId(), waiting);
            }
            waiting.add(received);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverWaiting(RongIMClient.getInstance().getCurrentUserId(), false);
            }
        });
        return sent;
    }

    /** The content as the addressee gets it: a picture's file put to the object storage, the copy carrying its URL. */
    private static MessageContent stored(MessageContent content) {
        if (!(content instanceof ImageMessage)) {
            return content;
        }
        ImageMessage image = (ImageMessage) content;
        File file = new File(image.getLocalUri().getPath());
        String url = System.getProperty("obs.endpoint") + "/" + System.getProperty("obs.bucket") + "/im/"
                + UUID.randomUUID() + "-" + file.getName();
        try {
            HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            put.setRequestProperty("Content-Type", URLConnection.guessContentTypeFromName(file.getName()));
            try (OutputStream out = put.getOutputStream()) {
                Files.copy(file.toPath(), out);
            }
            if (put.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("storage refused " + url + ": " + put.getResponseCode());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        image.setRemoteUri(Uri.parse(url));
        ImageMessage copy = ImageMessage.obtain(Uri.parse(url), null);
        copy.setRemoteUri(Uri.parse(url));
        return copy;
    }

    /** Hands the messages waiting for a connected user to its client, oldest first. */
    static void deliverWaiting(String userId, boolean offline) {
        List<Message> batch;
        synchronized (RongCloudServer.class) {
            List<Message> waiting = userId == null ? null : UNDELIVERED.remove(userId);
            if (waiting == null || waiting.isEmpty()) {
                return;
            }
            batch = waiting;
        }
        for (int i = 0; i < batch.size(); i++) {
            RongIMClient.getInstance().onDelivered(batch.get(i), batch.size() - 1 - i, offline);
        }
    }

    static synchronized List<Conversation> conversations(String userId) {
        List<Conversation> list = new ArrayList<Conversation>();
        Map<String, Box> boxes = BOXES.get(userId);
        if (boxes != null) {
            for (Box box : boxes.values()) {
                list.add(box.conversation);
            }
        }
        return list;
    }

    static synchronized List<Message> messages(String userId, Conversation.ConversationType type, String targetId) {
        return new ArrayList<Message>(box(userId, type, targetId).messages);
    }

    static synchronized Conversation conversation(String userId, Conversation.ConversationType type, String targetId) {
        return box(userId, type, targetId).conversation;
    }

    static synchronized void clearUnread(String userId, Conversation.ConversationType type, String targetId) {
        box(userId, type, targetId).conversation.setUnreadMessageCount(0);
        // a read receipt: the sender's messages in this conversation are READ (without opening a conversation the sender lacks)
        Map<String, Box> boxes = BOXES.get(targetId);
        Box sender = boxes == null ? null : boxes.get(key(type, userId));
        if (sender == null) {
            return;
        }
        for (Message message : sender.messages) {
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                message.setSentStatus(Message.SentStatus.READ);
            }
        }
    }

    static synchronized int totalUnread(String userId) {
        int total = 0;
        for (Conversation conversation : conversations(userId)) {
            total += conversation.getUnreadMessageCount();
        }
        return total;
    }
}
