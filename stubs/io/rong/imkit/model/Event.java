// Stands in for RongCloud IMKit 2.x (io.rong.imkit.model), Event: what the kit posts on its event
// bus about received messages.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class Event {

    public static class OnReceiveMessageEvent {
        private final Message message;

        public OnReceiveMessageEvent(Message message, int left, boolean hasPackage, boolean offline) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }

    public static class MessageLeftEvent {
        public MessageLeftEvent(int left) {
        }
    }
}
