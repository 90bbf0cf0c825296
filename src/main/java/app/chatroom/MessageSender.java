/*
 * Queues outgoing chat messages on a five-thread pool and delivers each one over XMPP, either
 * directly or after uploading its media file over HTTP. Callers submit through sendMessage,
 * sendToRoom, sendToRoomWithExtra or sendToChat, which wrap the message in a SendTask and register
 * it under its message id in the shared tasks table. Each task waits for the session to be ready
 * and resolves its room where needed. It then uploads any file and thumbnail, sends the message,
 * and blocks on its ack lock for up to 30 seconds, resending at most three times. acknowledge and
 * cancel find the task by that same message id to open its lock and clear its entries.
 */
package app.chatroom;

import android.os.ConditionVariable;
import android.text.TextUtils;

import com.quavenia.im.chat.common.dao.MessageDao;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.http.HttpService;
import com.quavenia.im.chat.common.http.UploadResult;
import com.quavenia.im.chat.common.message.EmptyChatStateExtension;
import com.quavenia.im.chat.common.message.FileMessage;
import com.quavenia.im.chat.common.message.ImageMessage;
import com.quavenia.im.chat.common.message.JXChatStateExtension;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.JXMessageAttribute;
import com.quavenia.im.chat.common.message.JXMessageUtil;
import com.quavenia.im.chat.common.message.MessageJsonUtil;
import com.quavenia.im.chat.common.message.RichTextMessage;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.chat.common.message.VideoMessage;
import com.quavenia.im.chat.common.config.UploadConfig;
import com.quavenia.im.chat.common.factory.MediaSettings;
import com.quavenia.im.chat.common.uri.UrlHelper;
import com.quavenia.im.chat.manager.GroupChatManager;
import com.quavenia.im.chat.manager.JXConfigManager;
import com.quavenia.im.chat.manager.MessageStatusNotifier;
import okhttp3.Call;
import okhttp3.Response;
import com.quavenia.im.util.FileTypeDetector;
import com.quavenia.im.util.ImageCompressor;
import com.quavenia.im.util.MediaCacheDirs;
import com.quavenia.im.util.log.JXLog;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatExtras;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Lazily created singleton, so acknowledge and cancel see the same task table that every submit
 * method writes into.
 */
public final class MessageSender {
    private static MessageSender instance;
    /**
     * Maps message id to its pending task. addTask fills it, and acknowledge, cancel and the
     * chat-state path empty it. Hashtable locks each call, so submitting and acknowledging threads
     * can use it concurrently. A second task with the same id replaces the first in the map.
     */
    private Hashtable<String, SendTask> tasks = new Hashtable<String, SendTask>();
    private ExecutorService executor;
    /**
     * 记录消息在重试过程的重试次数
     */
    private Hashtable<String, Integer> resendCounts;

    private MessageSender() {
        new LinkedBlockingQueue<SendTask>();
        // Keyed by message id. dispatch stores values 1 to 3, and the entry is dropped on
        // acknowledge, on cancel, after a chat state is sent, or when retries run out.
        resendCounts = new Hashtable<>();
        // Five core and five maximum threads with an unbounded queue: at most five tasks run at
        // once and the rest wait in submission order. A task can block for about 135 seconds (four
        // 30-second waits plus three 5-second pauses), so five slow messages delay every later
        // one.
        executor = new ThreadPoolExecutor(5, 5, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()) {
            /**
             * Method invoked upon completion of execution of the given Runnable. This method is invoked by the thread
             * that executed the task.
             */
            @Override
            protected void afterExecute(Runnable r, Throwable throwable) {
                super.afterExecute(r, throwable);
                // submit wraps each task in a FutureTask, which catches whatever run throws, so
                // throwable arrives here as null. Calling get on the finished future rethrows that
                // failure inside an ExecutionException so its cause can be logged.
                if (throwable == null && r instanceof Future<?>) {
                    try {
                        Future<?> future = (Future<?>) r;
                        if (future.isDone()) future.get();
                    } catch (CancellationException e) {
                        throwable = e;
                    } catch (ExecutionException e) {
                        throwable = e.getCause();
                    } catch (InterruptedException e) {
                        throwable = e.getCause();
                    }
                }
                // Only failures are logged. A task that returned normally leaves nothing here,
                // including one that stored its message as FAILED.
                if (null != throwable) {
                    JXLog.e(JXLog.Module.message, "msgsender", "afterExecute", throwable.getMessage(), throwable);
                }
            }
        };
    }

    /**
     * Synchronized so that two threads calling it for the first time at once cannot build two
     * senders with separate task tables.
     */
    public synchronized static MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    /**
     * Registers the task under its message id before it is queued, so an acknowledge that arrives
     * while the task is still waiting or sending can find it. A null message or an empty id is
     * logged and refused, and the caller then does not submit the task.
     */
    private boolean addTask(SendTask task) {
        JXMessage message = task.message;
        if (message == null || TextUtils.isEmpty(message.getMessageId())) {
            JXLog.e(JXLog.Module.message, "msgsender", "addtask", "message is null or messageId is empty");
            return false;
        }
        tasks.put(message.getMessageId(), task);
        return true;
    }

    /**
     * Fills in the sender with the current XMPP user name when the message has none. The recipient
     * id becomes the task's roomId, which run turns into a room only for group and chatroom
     * messages. Other chat types keep no Chat or room object in the task.
     */
    public void sendMessage(JXMessage message) {
        JXEntityFactory factory = JXEntityFactory.getInstance();
        String that = factory.getSession().getCurrentXmppUsername();
        if (message.getFrom() == null) {
            message.setFrom(that);
        }
        String destinationId = message.getTo();

        SendTask task = new SendTask(destinationId, message);

        if (addTask(task)) {
            executor.submit(task);  //send to exec service
        }
    }

    /**
     * Builds a task that carries a chat-state value. run reads that value only for CHATSTATE
     * messages, where it becomes the JXChatStateExtension of the stanza.
     */
    public void sendToRoomWithExtra(MultiUserChat muc, JXMessage message, String chatState) {
        SendTask task = new SendTask(muc, message, chatState);
        if (addTask(task)) {
            executor.submit(task);  //send to exec service
        }
    }

    /**
     * Resolves the room on the calling thread at submission time. If this gives null, run looks
     * the room up again only for customer-service messages.
     */
    public void sendToRoom(JXMessage message) {
        MultiUserChat muc = JXEntityFactory.getInstance().getChat().getMultiUserChat(message);
        SendTask task = new SendTask(muc, message);
        if (addTask(task)) {
            executor.submit(task);  //send to exec service
        }
    }

    /**
     * One-to-one delivery through the given Chat. dispatch uses this chat for SINGLE_CHAT messages
     * and for customer-service messages marked as robot.
     */
    public void sendToChat(Chat chat, JXMessage message) {
        SendTask task = new SendTask(chat, message);
        if (addTask(task)) {
            executor.submit(task);  //send to exec service
        }
    }

    /**
     * Opening the task's lock is what ends dispatch's 30-second wait as a success. The two
     * removals then stop the id from being found again and reset its retry count. For an unknown
     * id only the removals run.
     */
    public void acknowledge(String messageId) {
        SendTask task = tasks.get(messageId);
        if (task != null) {
            task.release();
        }
        tasks.remove(messageId);
        resendCounts.remove(messageId);
    }

    /**
     * Aborts an upload still in progress through the stored call, then opens the lock, so a
     * waiting dispatch returns as if acknowledged and does not resend. A task still queued in the
     * executor will still run, and because its lock is already open, its dispatch will not wait.
     */
    public void cancel(String messageId) {
        SendTask task = tasks.get(messageId);
        if (task != null) {
            task.cancel();
        }
        tasks.remove(messageId);
        resendCounts.remove(messageId);
    }

    /**
     * Delivery of one message: its target (recipient id, Chat or room), the message itself, an
     * optional chat-state value, the last upload call and the lock its sender waits on.
     */
    private final class SendTask implements Runnable {
        JXMessage message;
        /**
         * Read only when the message type is CHATSTATE.
         */
        String chatState;
        /**
         * Recipient or room id, used by run to look up the group or chatroom when no room was
         * given.
         */
        String roomId;
        Chat chat;
        /**
         * May be null at construction; run fills it in for group, chatroom and customer-service
         * messages.
         */
        MultiUserChat mucChat;
        /**
         * Starts closed, and dispatch blocks on it after each send. Any open call makes that wait
         * succeed. Nothing in this class closes the lock again, so once it is opened every later
         * block on this task returns at once.
         */
        ConditionVariable ackLock = new ConditionVariable();

        /**
         * The most recent HTTP upload started by this task, kept so cancel can abort the transfer.
         * Null until an upload begins, or when the upload service returns none.
         */
        private Call call;

        /**
         * Used by sendMessage with the message's recipient id.
         */
        public SendTask(String roomId, JXMessage message) {
            this.roomId = roomId;
            this.message = message;
        }

        /**
         * Used by sendToChat; roomId and mucChat stay null.
         */
        public SendTask(Chat chat, JXMessage message) {
            this.chat = chat;
            this.message = message;
        }

        /**
         * Used by sendToRoom, with the room already resolved by the caller.
         */
        public SendTask(MultiUserChat mucChat, JXMessage message) {
            this.mucChat = mucChat;
            this.message = message;
        }

        public SendTask(MultiUserChat mucChat, JXMessage message, String chatState) {
            this.mucChat = mucChat;
            this.message = message;
            this.chatState = chatState;
        }

        /**
         * Called on upload failure and on thumbnail failure before dispatch. Because the lock
         * stays open, a dispatch that follows returns at once as acknowledged and is not resent.
         */
        private void unblock() {
            ackLock.open();
        }

        /**
         * Called from acknowledge and after a chat state is sent; it opens the same lock as
         * unblock.
         */
        private void release() {
            ackLock.open();
        }

        /**
         * Works whether or not an upload has started: with no call, only the lock is opened.
         */
        public void cancel() {
            if (null != call) {
                call.cancel();
            }
            ackLock.open();
        }

        /**
         * Runs on a pool thread. It waits for the session, resolves the room, decides whether the
         * message may be sent, then hands it to the sender for its type. Exceptions not caught
         * below reach afterExecute, which only logs them.
         */
        @Override
        public void run() {
            // Blocks with no time limit, so while the session is not ready, each running task
            // holds one of the five pool threads.
            awaitSession();  // wait until the session is ready

            try {
                JXMessage.Type type = message.getType();
                JXMessage.ChatType chatType = message.getChatType();
                // Only group and chatroom messages built from a bare id are resolved here; a room
                // passed in by the caller is used as it is.
                if (JXMessage.ChatType.GROUP_CHAT == chatType || JXMessage.ChatType.CHATROOM == chatType) {
                    if (mucChat == null && roomId != null) {
                        switch (chatType) {
                            case GROUP_CHAT:
                                mucChat = GroupChatManager.getInstance().getGroupChat(roomId);
                                break;
                            case CHATROOM:
                                mucChat = ChatroomManager.getInstance().getMultiUserChat(roomId);
                                break;
                        }
                        // The lookup failed: the message is stored as FAILED and reported with
                        // code 9999, and the task ends without sending. Its tasks entry stays
                        // until acknowledge or cancel clears it.
                        if (mucChat == null) {
                            JXLog.e(JXLog.Module.message, "msgsender", "exec", "get muc failed, send message failed " + message.toString());
                            message.setStatus(JXMessage.Status.FAILED);
                            JXEntityFactory.getInstance().getMessageDao();
                            MessageDao.update(message);
                            MessageStatusNotifier.getInstance().notifyError(message, 9999, "get muc failed");
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // A failure during the lookup is logged, and run goes on to the send checks with
                // whatever room it has.
                JXLog.e(JXLog.Module.message, "msgsender", "exec", e.getMessage(), e);
            }

            boolean isFromRobot = false;
            // The attribute defaults to false. Robot messages skip both the customer-service room
            // lookup and the joined check below.
            isFromRobot = message.getBooleanAttribute(JXMessageAttribute.ROBOT.value(), false);

            boolean shouldSend = true;
            // Only room-based chat types are checked; other chat types always go on to sending.
            switch (message.getChatType()) {
                case GROUP_CHAT:
                case CHATROOM:
                case CUSTOMER_SERVICE:
                    // A customer-service task built from a room id alone looks up its room here;
                    // if none is found the message is stored as FAILED and nothing is sent.
                    if (!isFromRobot && mucChat == null && message.getChatType() == JXMessage.ChatType.CUSTOMER_SERVICE
                            && message.getType() != JXMessage.Type.CHATSTATE) {
                        mucChat = JXEntityFactory.getInstance().getChat().getMultiUserChat(message);
                        if (mucChat == null) {
                            JXLog.e(JXLog.Module.message, "msgsender", "exec", "get muc failed, send message failed " + message.toString());
                            message.setStatus(JXMessage.Status.FAILED);
                            JXEntityFactory.getInstance().getMessageDao();
                            MessageDao.update(message);
                            MessageStatusNotifier.getInstance().notifyError(message, 9999, "get muc failed");
                            return;
                        }
                    }
                    // A normal message to a room this client has not joined is not sent. It is
                    // reported through notifyNotJoined, and its status is not changed here. Chat
                    // states are exempt, so typing notices still go out.
                    if (!isFromRobot&&message.getType() != JXMessage.Type.CHATSTATE && !mucChat.isJoined()) {
                        shouldSend = false;
                        JXLog.d(JXLog.Module.message, "msgsender", "exec", "not joined " + mucChat.toString());
                        MessageStatusNotifier.getInstance().notifyNotJoined(mucChat, message);
                    }
                    break;
            }

            if (shouldSend) {
                JXMessage.Type type = message.getType();

                try {
                    // Media types upload first and dispatch from the upload's success callback,
                    // while text, evaluation and location are sent at once. Types not listed here
                    // are not sent.
                    switch (type) {
                        case IMAGE:
                            sendImage();
                            break;
                        case TEXT:
                        case EVALUATION:
                        case LOCATION:
                            dispatch();
                            break;
                        case FILE:
                        case VCARD:
                        case VOICE:
                            // Voice and vCard messages take the same upload path as files, so
                            // their message object must be a FileMessage.
                            sendFile();
                            break;
                        case VIDEO:
                            sendVideo();
                            break;
                        case RICHTEXT:
                            sendRichText();
                            break;
                        case REVOKE:
                            JXEntityFactory.getInstance().getChat();
                            break;
                        case CHATSTATE:
                            //send message state "inputing"
                            try {
                                // A chat state goes out as a plain normal-type stanza sent
                                // straight to the room. Its body is the message JSON and it
                                // carries the task's chat-state value as an extension. It is not
                                // waited on or resent.
                                String body = MessageJsonUtil.getJson(message, true);
                                Message xmppMessage = new Message();
                                xmppMessage.setStanzaId(message.getMessageId());
                                xmppMessage.setBody(body);
                                xmppMessage.setType(Message.Type.normal);
                                JXChatStateExtension chatState = new JXChatStateExtension(this.chatState);
                                xmppMessage.addExtension(chatState);
                                EmptyChatStateExtension emptyElement = new EmptyChatStateExtension();
                                xmppMessage.addExtension(emptyElement);
                                MultiUserChatExtras.sendChatStateMessage(mucChat, xmppMessage);
                                // Clears this message's entries here, since no acknowledgement is
                                // awaited for a chat state.
                                SendTask current = tasks.get(message.getMessageId());
                                if (current != null) {
                                    current.release();
                                }
                                tasks.remove(message.getMessageId());
                                resendCounts.remove(message.getMessageId());
                            } catch (Exception e) {
                                // A failed chat-state send is only logged, and its tasks entry
                                // stays.
                                JXLog.e(JXLog.Module.mcs, "msgsender", "sendChatStateMessage", "message=" + message);
                                JXLog.e(JXLog.Module.mcs, "msgsender", "sendChatStateMessage", e.getMessage(), e);
                            }
                            break;
                    }
                } catch (Exception e) {
                    // Catches failures thrown by the type-specific senders while they start their
                    // work. Failures inside upload callbacks are caught and logged in those
                    // callbacks.
                    JXLog.e(JXLog.Module.message, "msgsender", "exec", "message=" + message);
                    JXLog.e(JXLog.Module.message, "msgsender", "exec", e.getMessage(), e);
                }
            }
        }

        /**
         * Checks the local file, starts the upload and leaves sending to the listener: onSuccess
         * records the remote URL and then calls dispatch, which waits for the acknowledgement.
         * Returns false when the message is not a FileMessage, the file is missing or starting the
         * upload threw, and true otherwise, even when no call came back.
         */
        private boolean sendFile() {
            boolean isUploadFileFailed = false;

            if (!(message instanceof FileMessage)) {
                JXLog.e(JXLog.Module.message, "msgsender", "file", "send file message type does not correspond with message entity");
                return false;
            }

            final FileMessage fileMessage = (FileMessage) message;
            String fileUrl = fileMessage.getLocalUrl();
            File uploadfile = null;

            if (fileUrl != null) {
                uploadfile = new File(fileUrl);
            }

            // A null path and a missing file are handled the same way: the message is stored as
            // FAILED and reported with code 1306 before returning.
            if ((uploadfile == null || !uploadfile.exists())) {
                try {

                    JXLog.e(JXLog.Module.message, "msgsender", "file", "file not exist " + fileUrl);
                    message.setStatus(JXMessage.Status.FAILED);
                    JXEntityFactory.getInstance().getMessageDao();
                    MessageDao.update(message);
                    MessageStatusNotifier.getInstance().notifyError(message, 1306, "file not exist");
                } catch (Exception e) {
                    JXLog.e(JXLog.Module.message, "msgsender", "file", e.getMessage(), e);
                }
                return false;
            }
            // The size is read only for the log line below.
            long size = uploadfile.length();
            JXLog.d(JXLog.Module.message, "msgsender", "file", "send file " + fileUrl + "," + size);

            try {
                final String ossFilename = fileMessage.getFilename();
                // The message id and type go along so the callbacks receive the id back. The
                // returned call is kept so cancel can abort this upload.
                call = HttpService.getInstance().uploadFile(fileUrl, UploadConfig.getInstance().getUploadUrl(), message.getMessageId(), message.getType(), new HttpService.UploadListener() {
                    @Override
                    public void onSuccess(String messageId, UploadResult result) {
                        try {
                            // The server's URL, expiry time and, when present, text are copied
                            // onto the message before dispatching, so the sent stanza carries
                            // them.
                            fileMessage.setRemoteUrl(result.getUrl());

                            JXLog.d(JXLog.Module.message, "msgsender", "file", "upload file success messageId=" + messageId);
                            fileMessage.setExpiredTime(result.getExpiredTime());
                            if (!TextUtils.isEmpty(result.getText())) {
                                fileMessage.setText(result.getText());
                            }
                            // dispatch blocks here until the message is acknowledged, retries run
                            // out or the task is cancelled, so the cache copy below happens only
                            // afterwards.
                            dispatch();

                            // When caching is on, the local file is copied into the file cache
                            // directory. The target path comes from buildCachePath, using the type
                            // and the remote URL after stripAppKeyPrefix.
                            if (MediaSettings.isCacheEnabled()) {
                                String remoteUrl = UrlHelper.stripAppKeyPrefix(fileMessage.getRemoteUrl());
                                File destDir = MediaCacheDirs.getInstance().getFileDir();
                                MessageStatusNotifier.getInstance();
                                String destPath = MessageStatusNotifier.buildCachePath(fileMessage.getType(), destDir, remoteUrl);
                                JXMessageUtil.copyFile(fileUrl, destPath);
                            }

                        } catch (Exception e) {
                            JXLog.e(JXLog.Module.message, "msgsender", "file", e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onUploading(String messageId, long total, long sofar) {
                        // Arguments go in the order sofar, total, the reverse of the order the
                        // listener receives them in.
                        MessageStatusNotifier.getInstance().notifyProgress(message, sofar, total);
                    }

                    @Override
                    public void onError(String messageId, Exception e, int s) {
                        try {

                            JXLog.e(JXLog.Module.message, "msgsender", "file", "upload file failed messageId=" + messageId, e);
                            // Opens the lock so no dispatch of this task keeps waiting, then
                            // stores FAILED and reports code 1315. Nothing is sent for this
                            // message.
                            unblock();

                            message.setStatus(JXMessage.Status.FAILED);
                            JXEntityFactory.getInstance().getMessageDao();
                            MessageDao.update(message);
                            MessageStatusNotifier.getInstance().notifyError(message, 1315, "file upload failed");
                        } catch (Exception e1) {
                            JXLog.e(JXLog.Module.message, "msgsender", "file", e1.getMessage(), e1);
                        }
                    }
                });
                // No call means the upload never started. It is handled like an upload error, with
                // FAILED stored and code 1315 reported.
                if (call == null) {
                    JXLog.e(JXLog.Module.message, "msgsender", "file", "upload file failed ossFilename=" + ossFilename);
                    message.setStatus(JXMessage.Status.FAILED);
                    JXEntityFactory.getInstance().getMessageDao();
                    MessageDao.update(message);
                    MessageStatusNotifier.getInstance().notifyError(message, 1315, "file upload failed");
                }
            } catch (Exception e) {
                JXLog.e(JXLog.Module.message, "msgsender", "file", "upload file exception message=" + message);
                JXLog.e(JXLog.Module.message, "msgsender", "file", e.getMessage(), e);

                // An exception while starting the upload is logged and turned into a false result;
                // the message status is not changed on this path.
                isUploadFileFailed = true;
            }

            return !isUploadFileFailed;
        }

        /**
         * Rich text with no local image is dispatched at once. Otherwise the image is compressed
         * and uploaded, a thumbnail is uploaded synchronously in the success callback, and only
         * then is the message dispatched.
         */
        private boolean sendRichText() {
            boolean isUploadImageFailed = false;

            if (!(message instanceof RichTextMessage)) {
                JXLog.e(JXLog.Module.message, "msgsender", "rich", "send rich text message type does not correspond with message entity");
                return false;
            }

            final RichTextMessage richTextMessage = (RichTextMessage) message;
            boolean isLocalFile = richTextMessage.isLocalFile();
            if (!isLocalFile) {
                JXLog.d(JXLog.Module.message, "msgsender", "rich", "rich message not local sendText");
                dispatch();
                return true;
            }

            String fileUrl = richTextMessage.getLocalImageUrl();
            File uploadfile = null;
            if (fileUrl != null) {
                uploadfile = new File(fileUrl);
            }

            // isLocalFile is always true at this point, so the test comes down to the image file
            // being null or missing.
            if (!(!isLocalFile || (uploadfile != null && uploadfile.exists()))) {
                try {
                    JXLog.e(JXLog.Module.message, "msgsender", "rich", "file not exist " + fileUrl);

                    message.setStatus(JXMessage.Status.FAILED);
                    JXEntityFactory.getInstance().getMessageDao();
                    MessageDao.update(message);
                    MessageStatusNotifier.getInstance().notifyError(message, 1306, "file not exist");
                } catch (Exception e) {
                    JXLog.e(JXLog.Module.message, "msgsender", "rich", e.getMessage(), e);
                }
                return false;
            }

            if (isLocalFile) {
                String sourcePath = fileUrl;
                // compress returns the path of the file to upload. When that differs from the
                // source, the new file is uploaded and later cached; when it matches, the original
                // file is used.
                String destPath = ImageCompressor.compress(sourcePath);
                if (!sourcePath.equals(destPath)) {
                    JXLog.d(JXLog.Module.message, "msgsender", "rich", "compress image from " + sourcePath + ", to " + destPath);
                    uploadfile = new File(destPath);
                }
                fileUrl = destPath;
            }

            // uploadfile is the compressed file when compression produced one, else the original;
            // its size is only logged.
            long size = uploadfile.length();
            JXLog.d(JXLog.Module.message, "msgsender", "rich", "send rich text " + fileUrl + "," + size);
            JXConfigManager.getInstance().getAppKey();

            try {
                //上传的图片本地路径
                final String imagePath = fileUrl;
                final String ossFilename = richTextMessage.getRemoteImageUrl();
                call = HttpService.getInstance().uploadFile(fileUrl, UploadConfig.getInstance().getUploadUrl(), message.getMessageId(), message.getType(), new HttpService.UploadListener() {
                    @Override
                    public void onSuccess(String messageId, UploadResult result) {
                        try {

                            JXLog.d(JXLog.Module.message, "msgsender", "rich", "upload file success messageId=" + messageId);

                            richTextMessage.setRemoteImageUrl(result.getUrl());
                            String localThumbUrl = richTextMessage.getLocalThumbnailUrl();
                            String remoteThumbUrl = richTextMessage.getRemoteThumbnailUrl();

                            // The thumbnail upload runs synchronously inside this callback. A null
                            // result is logged and stored as the thumbnail URL, and the message is
                            // still dispatched and waited on as usual.
                            remoteThumbUrl = uploadThumbnail(localThumbUrl, remoteThumbUrl);
                            if (remoteThumbUrl == null) {
                                JXLog.e(JXLog.Module.message, "msgsender", "rich", "upload thumbnail timeout or failed");
                            }
                            richTextMessage.setRemoteThumbnailUrl(remoteThumbUrl);
                            dispatch();

                            if (MediaSettings.isCacheEnabled()) {
                                String remoteUrl = UrlHelper.stripAppKeyPrefix(richTextMessage.getRemoteImageUrl());
                                File destDir = MediaCacheDirs.getInstance().getImageDir();
                                MessageStatusNotifier.getInstance();
                                String destPath = MessageStatusNotifier.buildCachePath(richTextMessage.getType(), destDir, remoteUrl);
                                JXMessageUtil.copyFile(imagePath, destPath);

                                // The thumbnail is copied into the cache only when its upload
                                // returned a URL.
                                if (remoteThumbUrl != null) {
                                    String remoteUrl_ = UrlHelper.stripAppKeyPrefix(remoteThumbUrl);
                                    File destDir_ = MediaCacheDirs.getInstance().getThumbnailDir();
                                    MessageStatusNotifier.getInstance();
                                    String destPath_ = MessageStatusNotifier.buildCachePath(richTextMessage.getType(), destDir_, remoteUrl_);
                                    JXMessageUtil.copyFile(localThumbUrl, destPath_);
                                }
                            }

                        } catch (Exception e) {
                            JXLog.e(JXLog.Module.message, "msgsender", "rich", e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onUploading(String s, long l, long l1) {
                        // Passes bytes sent, then total, reversing the listener's order, as the
                        // file sender does.
                        MessageStatusNotifier.getInstance().notifyProgress(message, l1, l);
                    }

                    @Override
                    public void onError(String messageId, Exception e, int s) {
                        try {
                            JXLog.e(JXLog.Module.message, "msgsender", "rich", "upload image failed messageId=" + messageId, e);
                            // Same failure handling as the file sender: the lock is opened, FAILED
                            // is stored and code 1315 is reported.
                            unblock();
                            message.setStatus(JXMessage.Status.FAILED);
                            JXEntityFactory.getInstance().getMessageDao();
                            MessageDao.update(message);
                            MessageStatusNotifier.getInstance().notifyError(message, 1315, "file upload failed");
                        } catch (Exception e1) {
                            JXLog.e(JXLog.Module.message, "msgsender", "rich", e1.getMessage(), e1);
                        }
                    }
                });

                if (call == null) {
                    JXLog.e(JXLog.Module.message, "msgsender", "rich", "upload file failed ossFilename=" + ossFilename);
                    message.setStatus(JXMessage.Status.FAILED);
                    JXEntityFactory.getInstance().getMessageDao();
                    MessageDao.update(message);
                    MessageStatusNotifier.getInstance().notifyError(message, 1315, "file upload failed");
                }
            } catch (Exception e) {
                JXLog.e(JXLog.Module.message, "msgsender", "rich", "upload file exception message=" + message);
                JXLog.e(JXLog.Module.message, "msgsender", "rich", e.getMessage(), e);
                isUploadImageFailed = true;
            }

            return !isUploadImageFailed;
        }

        /**
         * Images flagged as GIF go through the file sender unchanged. Others are compressed unless
         * the original was requested, then uploaded, given a thumbnail and dispatched from the
         * upload callback.
         */
        private boolean sendImage() {
            boolean isUploadImageFailed = false;

            if (!(message instanceof ImageMessage)) {
                JXLog.e(JXLog.Module.message, "msgsender", "img", "send image message type does not correspond with message entity");
                return false;
            }

            ImageMessage imageMessage = (ImageMessage) message;
            if (imageMessage.isGif()) {
                JXLog.d(JXLog.Module.message, "msgsender", "img", "send gif image file");
                // sendFile needs the message to be a FileMessage too. If it is not, sendFile logs
                // and returns false without marking the message failed.
                return sendFile();
            }

            String fileUrl = imageMessage.getLocalUrl();
            File uploadfile = null;
            if (fileUrl != null) {
                uploadfile = new File(fileUrl);
            }

            // A null path or missing file stores FAILED and reports code 1306, as in the file
            // sender.
            if (uploadfile == null || !uploadfile.exists()) {
                JXLog.e(JXLog.Module.message, "msgsender", "img", "file not exist " + fileUrl);
                try {
                    message.setStatus(JXMessage.Status.FAILED);
                    JXEntityFactory.getInstance().getMessageDao();
                    MessageDao.update(message);
                    MessageStatusNotifier.getInstance().notifyError(message, 1306, "file not exist");
                } catch (Exception e) {
                    JXLog.e(JXLog.Module.message, "msgsender", "img", e.getMessage(), e);
                }
                return false;
            }

            boolean isOriginImage = imageMessage.isOriginal();
            JXLog.d(JXLog.Module.message, "msgsender", "img", "original:" + isOriginImage);
            // Only non-original images are compressed; originals are uploaded from their local
            // path as they are.
            if (!isOriginImage) {
                String sourcePath = fileUrl;
                String destPath = ImageCompressor.compress(sourcePath);
                if (!sourcePath.equals(destPath)) {
                    JXLog.d(JXLog.Module.message, "msgsender", "img", "compress image from " + sourcePath + ", to " + destPath);
                    uploadfile = new File(destPath);
                }
                fileUrl = destPath;
            }

            // uploadfile is the compressed file when compression produced a new one; its size is
            // only logged.
            long size = uploadfile.length();
            JXLog.d(JXLog.Module.message, "msgsender", "img", "send image " + fileUrl + "," + size);

            try {
                //上传的原图本地路径
                final String originImagePath = fileUrl;

                // The call is kept for cancel. Everything after the upload, including dispatch,
                // happens in the listener.
                call = HttpService.getInstance().uploadFile(fileUrl, UploadConfig.getInstance().getUploadUrl(), message.getMessageId(), message.getType(), new HttpService.UploadListener() {
                    @Override
                    public void onSuccess(String messageId, UploadResult result) {
                        try {
                            JXLog.d(JXLog.Module.message, "msgsender", "img", "upload file success messageId=" + messageId);
                            imageMessage.setRemoteUrl(result.getUrl());
                            /**
                             * 判断图片类型 如果是gif 不上传缩略图
                             */
                            String fileType = FileTypeDetector.detect(new File(originImagePath).getAbsolutePath());
                            String remoteThumbUrl = null;
                            String localThumbUrl = null;
                            if (!"gif".equals(fileType)) {
                                //上传的缩略图本地路径
                                localThumbUrl = imageMessage.getThumbnailUrl();
                                String remoteThumbUrlExist = imageMessage.getRemoteThumbnailUrl();

                                // A null thumbnail URL opens the lock before dispatch, so the
                                // coming dispatch sends once and returns without waiting or
                                // resending.
                                remoteThumbUrl = uploadThumbnail(localThumbUrl, remoteThumbUrlExist);
                                if (remoteThumbUrl == null) {
                                    JXLog.e(JXLog.Module.message, "msgsender", "img", "upload thumbnail timeout or failed");
                                    unblock();
                                }
                                imageMessage.setRemoteThumbnailUrl(remoteThumbUrl);
                            } else {
                                /**
                                 * gif直接把远端原图地址赋值给缩略图地址
                                 */
                                imageMessage.setRemoteThumbnailUrl(result.getUrl());
                            }
                            // Expiry is set in both branches, then dispatch sends the message and
                            // waits for the acknowledgement.
                            imageMessage.setExpiredTime(result.getExpiredTime());
                            dispatch();

                            if (MediaSettings.isCacheEnabled()) {
                                String remoteUrl = UrlHelper.stripAppKeyPrefix(imageMessage.getRemoteUrl());
                                File destDir = MediaCacheDirs.getInstance().getImageDir();
                                MessageStatusNotifier.getInstance();
                                String destPath = MessageStatusNotifier.buildCachePath(imageMessage.getType(), destDir, remoteUrl);
                                JXMessageUtil.copyFile(originImagePath, destPath);

                                // remoteThumbUrl is still null for files detected as gif, so no
                                // thumbnail is cached for them.
                                if (remoteThumbUrl != null) {
                                    String remoteUrl_ = UrlHelper.stripAppKeyPrefix(imageMessage.getRemoteThumbnailUrl());
                                    File destDir_ = MediaCacheDirs.getInstance().getThumbnailDir();
                                    MessageStatusNotifier.getInstance();
                                    String destPath_ = MessageStatusNotifier.buildCachePath(imageMessage.getType(), destDir_, remoteUrl_);
                                    // The thumbnail copy is read from the message's local
                                    // thumbnail path.
                                    JXMessageUtil.copyFile(imageMessage.getThumbnailUrl(), destPath_);
                                }
                            }

                        } catch (Exception e) {
                            JXLog.e(JXLog.Module.message, "msgsender", "img", e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onUploading(String s, long l, long l1) {
                        // Bytes sent, then total, as in the other senders.
                        MessageStatusNotifier.getInstance().notifyProgress(message, l1, l);
                    }

                    @Override
                    public void onError(String messageId, Exception e, int s) {
                        try {
                            JXLog.e(JXLog.Module.message, "msgsender", "img", "upload image failed messageId=" + messageId, e);
                            // Same failure handling as the file sender: the lock is opened, FAILED
                            // is stored and code 1315 is reported.
                            unblock();
                            message.setStatus(JXMessage.Status.FAILED);
                            JXEntityFactory.getInstance().getMessageDao();
                            MessageDao.update(message);
                            MessageStatusNotifier.getInstance().notifyError(message, 1315, "file upload failed");
                        } catch (Exception e1) {
                            JXLog.e(JXLog.Module.message, "msgsender", "img", e.getMessage(), e);
                        }
                    }
                });

                if (call == null) {
                    JXLog.e(JXLog.Module.message, "msgsender", "img", "upload file failed message=" + message);
                    message.setStatus(JXMessage.Status.FAILED);
                    JXEntityFactory.getInstance().getMessageDao();
                    MessageDao.update(message);
                    MessageStatusNotifier.getInstance().notifyError(message, 1315, "file upload failed");
                }
            } catch (Exception e) {
                JXLog.e(JXLog.Module.message, "msgsender", "img", "upload file failed message=" + message);
                JXLog.e(JXLog.Module.message, "msgsender", "img", e.getMessage(), e);
                isUploadImageFailed = true;
            }

            return !isUploadImageFailed;
        }


        /**
         * Videos are uploaded uncompressed. The thumbnail is uploaded inside the success callback,
         * and both files are cached in the video directories after dispatch returns.
         */
        private boolean sendVideo() {
            boolean isUploadImageFailed = false;

            if (!(message instanceof VideoMessage)) {
                JXLog.e(JXLog.Module.message, "msgsender", "video", "send video message type does not correspond with message entity");
                return false;
            }

            final VideoMessage videoMessage = (VideoMessage) message;
            String fileUrl = videoMessage.getLocalUrl();
            File uploadfile = null;
            if (fileUrl != null) {
                uploadfile = new File(fileUrl);
            }

            // A null path or missing file stores FAILED and reports code 1306.
            if ((uploadfile == null || !uploadfile.exists())) {
                try {
                    JXLog.e(JXLog.Module.message, "msgsender", "video", "file not exist " + fileUrl);

                    message.setStatus(JXMessage.Status.FAILED);
                    JXEntityFactory.getInstance().getMessageDao();
                    MessageDao.update(message);
                    MessageStatusNotifier.getInstance().notifyError(message, 1306, "file not exist");
                } catch (Exception e) {
                    JXLog.e(JXLog.Module.message, "msgsender", "video", e.getMessage(), e);
                }
                return false;
            }

            long size = uploadfile.length();
            JXLog.d(JXLog.Module.message, "msgsender", "video", "send video " + fileUrl + "," + size);

            try {
                final String ossFilename = videoMessage.getFilename();
                call = HttpService.getInstance().uploadFile(fileUrl, UploadConfig.getInstance().getUploadUrl(), message.getMessageId(), message.getType(), new HttpService.UploadListener() {
                    @Override
                    public void onSuccess(String messageId, UploadResult result) {
                        try {
                            videoMessage.setExpiredTime(result.getExpiredTime());
                            videoMessage.setRemoteUrl(result.getUrl());
                            JXLog.d(JXLog.Module.message, "msgsender", "video", "upload file success messageId=" + messageId);
                            String localThumbUrl = videoMessage.getThumbnailUrl();
                            String remoteThumbUrl = videoMessage.getRemoteThumbnailUrl();

                            // Blocking thumbnail upload. Its result, possibly null, replaces the
                            // stored remote thumbnail URL.
                            remoteThumbUrl = uploadThumbnail(localThumbUrl, remoteThumbUrl);
                            if (remoteThumbUrl == null) {
                                JXLog.e(JXLog.Module.message, "msgsender", "video", "upload thumbnail timeout or failed");
                                // As for images, a failed thumbnail opens the lock, so the
                                // dispatch below sends once without waiting.
                                unblock();
                            }
                            videoMessage.setRemoteThumbnailUrl(remoteThumbUrl);
                            dispatch();

                            if (MediaSettings.isCacheEnabled()) {
                                String remoteUrl = UrlHelper.stripAppKeyPrefix(videoMessage.getRemoteUrl());
                                File destDir = MediaCacheDirs.getInstance().getVideoDir();
                                MessageStatusNotifier.getInstance();
                                String destPath = MessageStatusNotifier.buildCachePath(videoMessage.getType(), destDir, remoteUrl);
                                // fileUrl is the original local video path, since videos are not
                                // compressed.
                                JXMessageUtil.copyFile(fileUrl, destPath);

                                if (remoteThumbUrl != null) {
                                    String remoteUrl_ = UrlHelper.stripAppKeyPrefix(remoteThumbUrl);
                                    File destDir_ = MediaCacheDirs.getInstance().getVideoThumbnailDir();
                                    MessageStatusNotifier.getInstance();
                                    String destPath_ = MessageStatusNotifier.buildCachePath(videoMessage.getType(), destDir_, remoteUrl_);
                                    JXMessageUtil.copyFile(localThumbUrl, destPath_);
                                }
                            }
                        } catch (Exception e) {
                            JXLog.e(JXLog.Module.message, "msgsender", "video", e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onUploading(String s, long l, long l1) {
                        MessageStatusNotifier.getInstance().notifyProgress(message, l1, l);
                    }

                    @Override
                    public void onError(String messageId, Exception e, int s) {
                        try {
                            JXLog.e(JXLog.Module.message, "msgsender", "video", "upload video file failed messageId=" + messageId);
                            // Same failure handling as the other senders: the lock is opened,
                            // FAILED is stored and code 1315 is reported.
                            unblock();
                            message.setStatus(JXMessage.Status.FAILED);
                            JXEntityFactory.getInstance().getMessageDao();
                            MessageDao.update(message);
                            MessageStatusNotifier.getInstance().notifyError(message, 1315, "file upload failed");
                        } catch (Exception e1) {
                            JXLog.e(JXLog.Module.message, "msgsender", "video", e1.getMessage(), e1);
                        }
                    }
                });

                if (call == null) {
                    JXLog.e(JXLog.Module.message, "msgsender", "video", "upload file failed ossFilename=" + ossFilename);
                    message.setStatus(JXMessage.Status.FAILED);
                    JXEntityFactory.getInstance().getMessageDao();
                    MessageDao.update(message);
                    MessageStatusNotifier.getInstance().notifyError(message, 1315, "file upload failed");
                }
            } catch (Exception e) {
                JXLog.e(JXLog.Module.message, "msgsender", "video", "upload file exception message=" + message);
                JXLog.e(JXLog.Module.message, "msgsender", "video", e.getMessage(), e);
                isUploadImageFailed = true;
            }

            return !isUploadImageFailed;
        }

        /**
         * Uploads a thumbnail with a blocking request. It returns the URL only when the HTTP
         * status is 200 and the parsed result is non-null with code 10000. Any other status or
         * code, a null parse, or an exception gives null. The second argument is used only in the
         * failure log.
         */
        private String uploadThumbnail(final String localThumbUrl, final String remoteThumbUrlExist) {

            String remoteThumbUrl = null;
            try {
                Response response = HttpService.getInstance().uploadFile(localThumbUrl, message.getType(), UploadConfig.getInstance().getUploadUrl());
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    String body = response.body().string();
                    JXLog.i(JXLog.Module.message, "msgsender", "thumbnail", "upload thumbnail success resultJson=" + body);
                    UploadResult result = HttpService.getUploadResult(body);
                    if (result != null && result.getCode() == 10000) {
                        remoteThumbUrl = result.getUrl();
                    }
                }
            } catch (Exception e) {
                JXLog.e(JXLog.Module.message, "msgsender", "thumbnail", "upload thumbnail failed ossFilename=" + remoteThumbUrlExist, e);
            }
            return remoteThumbUrl;
        }

        /**
         * Sends the message by chat type and waits up to 30 seconds on the ack lock. On timeout it
         * pauses 5 seconds, waits for the session and sends again, keeping the count in
         * resendCounts. Trace: timeouts give counts 1, 2 and 3, each followed by a resend. The
         * fourth timeout gives 4, which exceeds 3, so the message fails after four sends in all.
         */
        private void dispatch() {
            do {
            JXMessage.ChatType chatType = message.getChatType();
                switch (chatType) {
                    case SINGLE_CHAT: {
                        // SINGLE_CHAT always goes through the task's Chat object.
                        JXEntityFactory.getInstance().getChat().sendToChat(chat, message);
                        break;
                    }
                    case CUSTOMER_SERVICE: {

                        // Customer-service text is checked for sensitive words against the
                        // recipient first, and a hit stops delivery before anything is sent.
                        if (message.getType() == JXMessage.Type.TEXT) {
                            TextMessage textMsg = (TextMessage) message;
                            List<String> sensitiveWords = JXConfigManager.getInstance().checkSensitiveWords(message.getTo(), textMsg.getContent());
                            StringBuilder swords = new StringBuilder();
                            if (sensitiveWords != null && sensitiveWords.size() > 0) {
                                JXLog.d(JXLog.Module.message, "msgsender", "sendTextMessage", "text message contatin sensitive word, message =" + textMsg.getContent() + " , swords = " + sensitiveWords);
                                // Joins the returned words with semicolons, so a, b and c become
                                // a;b;c. That string is reported as the error text with code 1324.
                                for (int j = 0; j < sensitiveWords.size(); j++) {
                                    swords.append(sensitiveWords.get(j));
                                    if (j < sensitiveWords.size() - 1) {
                                        swords.append(";");
                                    }
                                }
                                message.setStatus(JXMessage.Status.FAILED);
                                JXEntityFactory.getInstance().getMessageDao();
                                MessageDao.update(message);
                                String errmsg = swords.toString();
                                MessageStatusNotifier.getInstance().notifyError(message, 1324, errmsg);
                                JXEntityFactory.getInstance().getSession().recordSensitiveWords(textMsg.getContent(), sensitiveWords);
                                // Leaves dispatch entirely, with no wait and no resend. The words
                                // have also been recorded on the session.
                                return;
                            }
                            if (message.getBooleanAttribute(JXMessageAttribute.ROBOT.value(), false)) {
                                JXEntityFactory.getInstance().getChat().sendToChat(chat, message);
                                // This break leaves only the switch, so the acknowledgement wait
                                // below still follows, as it does for every case.
                                break ;
                            }
                            JXEntityFactory.getInstance().getChat().sendToRoom(mucChat, message);
                            break;
                        }
                        // Non-text customer-service messages use the same robot-or-room routing,
                        // without the word check.
                        if (message.getBooleanAttribute(JXMessageAttribute.ROBOT.value(), false)) {
                            JXEntityFactory.getInstance().getChat().sendToChat(chat, message);
                            break ;
                        }
                        JXEntityFactory.getInstance().getChat().sendToRoom(mucChat, message);
                        break;
                    }
                    case GROUP_CHAT:
                    case CHATROOM: {
                        JXEntityFactory.getInstance().getChat().sendToRoom(mucChat, message);
                        break;
                    }
                }
                // block takes milliseconds, so this waits 30 seconds. It returns true as soon as
                // the lock is open, which acknowledge, cancel, an upload error or a thumbnail
                // failure may have done even before this call.
                boolean isAcknowledged = ackLock.block(30 * 1000);
                if (isAcknowledged) {
                    JXLog.d(JXLog.Module.message, "msgsender", "sendTextMessage", "message send by xmpp finish " + message.getMessageId());
                    // This break is outside the switch and ends the retry loop.
                    break;
                }
                //resend
                JXLog.e(JXLog.Module.message, "msgsender", "sendTextMessage", "message send by xmpp without response resend " + message.getMessageId());
                String msgId = message.getMessageId();
                Integer resendTimes = resendCounts.get(msgId);
                // The first timeout finds no entry and counts 1; later timeouts increment the
                // stored value.
                resendTimes = resendTimes == null ? 1 : ++resendTimes;
                JXLog.d(JXLog.Module.message, "msgsender", "resend", "message(" + msgId + ") send by xmpp timeout, send times:" + resendTimes);
                // Counts 1 to 3 are stored and lead to a resend after a 5-second pause. An
                // interrupted pause is logged and the resend goes ahead.
                if (resendTimes <= 3) {
                    resendCounts.put(msgId, resendTimes);
                    try {
                        TimeUnit.SECONDS.sleep(5);
                    } catch (InterruptedException e) {
                        JXLog.e(JXLog.Module.message, "msgsender", "resend", e.getMessage(), e);
                    }
                    // Waits for the session again, so a resend does not go out before the session
                    // is ready.
                    awaitSession();
                    continue;
                }
                {
                    // Giving up clears the retry count, stores FAILED and reports code 9999. The
                    // tasks entry stays until acknowledge or cancel clears it.
                    resendCounts.remove(msgId);
                    JXLog.e(JXLog.Module.message, "msgsender", "resend", "message " + msgId + " failed, resend times over 3");
                    message.setStatus(JXMessage.Status.FAILED);
                    JXEntityFactory.getInstance().getMessageDao();
                    MessageDao.update(message);
                    MessageStatusNotifier.getInstance().notifyError(message, 9999, "resend failed");
                }
                break;
            } while (true);
        }

        /**
         * Waits with no timeout on the session's ready condition and returns at once while it is
         * open.
         */
        public void awaitSession() {
            JXEntityFactory.getInstance().getSession().getSessionReady().block();
        }
    }

}
