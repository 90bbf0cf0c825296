/*
 * Turns IM SDK events into device feedback and forwards send results. A shared instance registers
 * a message event listener, a queue-status listener and a send callback with JXImManager once
 * setApplicationContext supplies a locale-wrapped context. Incoming messages then lower the
 * customer-service unread count, vibrate, or raise a system notification, depending on message
 * type and on which page JXUiHelper reports as open. Queue updates are copied into JXUiHelper, and
 * send progress, success and error are fanned out to listeners added through addMessagListener;
 * removeLintner undoes the registration so a later setApplicationContext registers again.
 */
package com.quavenia.ui.service;

import android.content.Context;
import android.text.TextUtils;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.callback.JXMessageCallback;
import com.quavenia.im.callback.JXUserSelfQueueListener;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.JXMessageAttribute;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.chat.manager.JXEventNotifier;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.im.util.log.JXLog;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.R;
import com.quavenia.ui.listeners.JXDemoMessageListener;
import com.quavenia.ui.utils.JXContextWrapper;
import com.quavenia.ui.utils.JXNotificationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JXNotifyManager {

    /**
     * Locale-wrapped context used for vibration, notifications and string lookup; it is null until
     * setApplicationContext runs.
     */
    public Context applicationContext;

    public static JXNotifyManager jxNotifyManager;

    /**
     * Prevents registering the three SDK hooks twice; addListner sets it and removeLintner clears
     * it.
     */
    public boolean listnerAdded = false;

    /**
     * Receivers of send progress, success and error, called in insertion order by messageCallback.
     */
    public List<JXDemoMessageListener> sendMessageListeners = new ArrayList<JXDemoMessageListener>();

    /**
     * Lazily creates the shared instance, checking once without a lock and again inside a block
     * synchronized on JXUiHelper.class rather than on this class.
     */
    public static JXNotifyManager getInstance(){
        if(jxNotifyManager == null){
            synchronized (JXUiHelper.class){
                if(jxNotifyManager == null){
                    jxNotifyManager = new JXNotifyManager();
                }
            }
        }
        return jxNotifyManager;
    }

    /**
     * Registers the event listener, the queue listener and the send callback with JXImManager;
     * setApplicationContext calls it only while listnerAdded is false.
     */
    private void addListner(){
        /**
         * 监听会话内消息
         */
        JXLog.d("[JXNotifyManager.addListner] add it.");
        JXImManager.Message.getInstance().registerEventListener(messageEventListner);
        JXImManager.McsUser.getInstance().addUserSelfQueueListeners(jxUserSelfQueueListener);
        JXImManager.Message.getInstance().setMessageCallback(messageCallback);
        listnerAdded = true;
    }

    /**
     * Reverses addListner, clearing the send callback to null, and resets listnerAdded so the next
     * setApplicationContext registers again.
     */
    public void removeLintner(){
        JXImManager.Message.getInstance().removeEventListener(messageEventListner);
        JXImManager.McsUser.getInstance().removeUserSelfQueueListeners(jxUserSelfQueueListener);
        JXImManager.Message.getInstance().setMessageCallback(null);
        listnerAdded = false;
    }

    public JXEventListner messageEventListner = new JXEventListner() {
        @Override
        public void onEvent(JXEventNotifier eventNotifier) {
            JXLog.d("[JXNotifyManager.messageEventListner] , eventNotifier:"+eventNotifier.getEvent());
            // The event data is cast to JXMessage before the switch for every event kind,
            // including MESSAGE_PUSH, which casts it again.
            final JXMessage message = (JXMessage)eventNotifier.getData();
            switch (eventNotifier.getEvent()) {
                case MESSAGE_NEW:
                case MESSAGE_OFFLINE:
                case MESSAGE_REVOKE:
                    Object entity = message.getAttributes().get(JXMessageAttribute.TYPE.value());
                    JXLog.d("[JXNotifyManager.messageEventListner], has new message incoming.");
                    // The TYPE attribute picks the path. With end-message notification off, K, E,
                    // ACFA, ACFV or an EVALUATION message (type still non-empty) only vibrates on
                    // the chat page and lowers the unread count. S only vibrates on the chat page.
                    // Anything else falls through to notification.
                    String type = (String)entity;
                    //如果是内部消息或者是评价消息或者是后台下发的评价消息
                    if(!JXUiHelper.getInstance().isNotifyEndMsg() && !TextUtils.isEmpty(type) && (type.equals("K") || type.equals("E") ||  type.equals("ACFA") || type.equals("ACFV") || message.getType() == JXMessage.Type.EVALUATION)){
                        //在聊天页面时执行消息的震动，并扣减未读数
                        if(JXUiHelper.getInstance().isChatPage() && eventNotifier.getEvent() != JXEventNotifier.Event.MESSAGE_REVOKE){
                            JXNotificationUtils.vibrate(getApplicationContext());
                        }

                        JXConversation conversation = JXImManager.Conversation.getInstance().getConversation(message.getSuborgId(), JXMessage.ChatType.CUSTOMER_SERVICE);
                        if(conversation != null){
                            // Takes one off the customer-service conversation for the message's
                            // suborg and persists it, e.g. 3 becomes 2; no floor is applied, so 0
                            // becomes -1.
                            conversation.setUnreadCount(conversation.getUnreadCount()-1);
                            conversation.updateUnreadCount(conversation.getUnreadCount());
                        }
                        return;
                    }else if(type != null && type.equals("S")){
                        if(JXUiHelper.getInstance().isChatPage()){
                            JXNotificationUtils.vibrate(getApplicationContext());
                        }
                        return;
                    }
                        //如果当前不在该聊天页面里且不在会话列表页面，则下拉通知
                    if ((!JXUiHelper.getInstance().isChatPage() || (!TextUtils.isEmpty(message.getSuborgId()) && !JXUiHelper.getInstance().getSuborgId().equals(message.getSuborgId()))) && !JXUiHelper.getInstance().isConversationPage()) {
                        // Reached when the chat page is closed or shows another suborg, and the
                        // conversation list is not open. The HKBN rewrite of ACFV and ACFA text
                        // only happens when end-message notification is on, because otherwise
                        // those types already returned; it changes the message object itself.
                        if(message instanceof TextMessage && JXImManager.Config.getInstance().isHKBN()){
                            Object o = message.getAttributes().get(JXMessageAttribute.TYPE.value());
                            if(o != null && "ACFV".equals(o)){
                                ((TextMessage) message).setContent(getApplicationContext().getString(R.string.jx_auto_end_message));
                            }
                            if(o != null && "ACFA".equals(o)){
                                ((TextMessage) message).setContent(getApplicationContext().getString(R.string.jx_auto_end_message_by_agent));
                            }
                        }

                        JXNotificationUtils.showIncomingMessageNotify(getApplicationContext(), message);
                    }
                    //如果是在会话列表页面或聊天页面，收到消息震动一下(撤回消息不震动，这里做特殊处理)
                    if((JXUiHelper.getInstance().isConversationPage() || JXUiHelper.getInstance().isChatPage()) && eventNotifier.getEvent() != JXEventNotifier.Event.MESSAGE_REVOKE){
                        // Vibrates on either page except for revokes; on a chat page for another
                        // suborg, a message both notifies and vibrates.
                        JXNotificationUtils.vibrate(getApplicationContext());
                    }

                    break;
                // Push messages count only when the message box is enabled: the box unread count
                // goes up by one, e.g. 4 to 5, before the push notification is shown.
                case MESSAGE_PUSH :
                    //收到推送消息的处理
                    if(JXUiHelper.getInstance().msgBoxEnable()){
                        //消息盒子可用，更新消息盒未读数，显示推送通知
                        int unread =  JXUiHelper.getInstance().getMessageBoxUnreadCount();
                        JXUiHelper.getInstance().setMessageBoxUnreadCount(unread + 1);
                        JXMessage pushMessage = (JXMessage) eventNotifier.getData();
                        JXNotificationUtils.showMessagePushNotify(getApplicationContext(),pushMessage);
                    }

                default:
                    break;
            }
        }
    };

     public JXUserSelfQueueListener jxUserSelfQueueListener = new JXUserSelfQueueListener() {
        @Override
        public void onEnded(String uid, int status) {
            // -1 is the value that marks no queue position in JXUiHelper, the same reset used by
            // onUserSelfStatus.
            JXUiHelper.getInstance().setCurrentPosition(-1);
        }

        @Override
        public void onUserSelfQueueUpdate(String uid, int position, String msg) {
            JXUiHelper.getInstance().setCurrentPosition(position);
            JXUiHelper.getInstance().setQuqueMsg(msg);
        }

        // Any status other than 1 or 2 clears the queue position; status 5 also raises a recall
        // notification for uid unless the chat page is open.
        @Override
        public void onUserSelfStatus(String uid, int status, String msg) {
            //状态不是 1、2 时重置排队位置
            if(status != 2 && status != 1 ){
                JXUiHelper.getInstance().setCurrentPosition(-1);
            }
            //客服撤回的时候
            if(status == 5){
                if(!JXUiHelper.getInstance().isChatPage()){
                    JXNotificationUtils.notifyRecallIncoming(getApplicationContext(),uid);
                }
            }
        }

    };

     /**
      * Forwards each send callback from the SDK unchanged to every listener in
      * sendMessageListeners, in the order they were added.
      */
     public JXMessageCallback messageCallback =new JXMessageCallback() {

        @Override
        public void onTransfered(JXMessage message, long transferedCount, long totalSize) {
            for(JXDemoMessageListener listener : sendMessageListeners){
                listener.onTransfered(message,transferedCount,totalSize);
            }
        }

        @Override
        public void onSuccess(JXMessage message) {
            for(JXDemoMessageListener listener : sendMessageListeners){
                listener.onSuccess(message);
            }
        }

        @Override
        public void onError(JXMessage message, int errorCode, String error) {
            for(JXDemoMessageListener listener : sendMessageListeners){
                listener.onError(message,errorCode,error);
            }
        }
    };

    /**
     * Stores the context wrapped with JXUiHelper's language so notification strings use that
     * locale, then registers the SDK hooks on first use; wrapping comes before addListner, so
     * events are handled with the wrapped context.
     */
    public void setApplicationContext(Context context){
        this.applicationContext = context;
        //设置当前context的语言
        Locale languge = JXUiHelper.getInstance().getLanguge();
        applicationContext = JXContextWrapper.wrap(applicationContext, languge);

        if(!listnerAdded){
            addListner();
        }
    }

    public Context getApplicationContext(){
        return applicationContext;
    }

    /**
     * Ignores null and any listener already present by equals, so each listener gets one call per
     * callback.
     */
    public void addMessagListener(JXDemoMessageListener listener){
        if(listener == null || sendMessageListeners.contains(listener)){
            return;
        }
        sendMessageListeners.add(listener);
    }

    /**
     * Ignores null; otherwise removes the first equal listener and does nothing if none is
     * present.
     */
    public void removeMessageListener(JXDemoMessageListener listener){
        if(listener == null){
            return;
        }

        sendMessageListeners.remove(listener);
    }
}
