// Stands in for RongCloud IMLib 2.x (io.rong.imlib.model), MessageContent: the body of a message,
// with the sender's user info and mentions it may carry, and whether it burns after reading.
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;
    private boolean destruct;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setDestruct(boolean destruct) {
        this.destruct = destruct;
    }
}
