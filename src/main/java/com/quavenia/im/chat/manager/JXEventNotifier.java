package com.quavenia.im.chat.manager;

/**
 * A message event and the message it concerns.
 */
public class JXEventNotifier {

    public enum Event {
        MESSAGE_NEW, MESSAGE_OFFLINE, MESSAGE_REVOKE, MESSAGE_PUSH
    }

    public final Event event;
    public final Object data;

    public JXEventNotifier(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
