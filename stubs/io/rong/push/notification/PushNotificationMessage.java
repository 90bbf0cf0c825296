// Stands in for RongCloud push (io.rong.push.notification), PushNotificationMessage: the
// conversation a push notification is about.
package io.rong.push.notification;

public class PushNotificationMessage {
    private final String conversationType;
    private final String targetId;
    private final String pushContent;

    public PushNotificationMessage(String conversationType, String targetId, String pushContent) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.pushContent = pushContent;
    }
}
