// Stands in for RongCloud IMKit 2.x (io.rong.imkit.model), Event: what the kit posts on its event
// bus about received messages.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class Event {

    public static class OnReceiveMessageEvent {
        private final Message message;
        private final int left;

        public OnReceiveMessageEvent(Message message, int left, boolean hasPackage, boolean offline) {
            this.message = message;
            this.left = left;
        }

        public Message getMessage() {
            return message;
        }

        public int getLeft() {
            return left;
        }
    }

    public static class MessageLeftEvent {
        public final int left;

        public MessageLeftEvent(int left) {
            this.left = left;
        }
    }
}
