package com.quavenia.im.chat.manager;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.chat.common.message.JXMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers message events to the registered listeners.
 */
public final class JXEventNotifierManager {

    public static JXEventNotifierManager instance;

    public final List<JXEventListner> listeners = new CopyOnWriteArrayList<JXEventListner>();

    public static synchronized JXEventNotifierManager getInstance() {
        if (instance == null) {
            instance = new JXEventNotifierManager();
        }
        return instance;
    }

    public void registerEventListener(JXEventListner listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEventListener(JXEventListner listener) {
        listeners.remove(listener);
    }

    public void notify(JXEventNotifier.Event event, Object data) {
        JXEventNotifier notifier = new JXEventNotifier(event, data);
        for (JXEventListner listener : listeners) {
            listener.onEvent(notifier);
        }
    }

    public void sendNewMessageEvent(JXMessage message) {
        notify(JXEventNotifier.Event.MESSAGE_NEW, message);
    }

    public void sendMessageRevokeEvent(JXMessage message) {
        notify(JXEventNotifier.Event.MESSAGE_REVOKE, message);
    }
}
