package com.quavenia.im.chat.common.message;

/**
 * Keys of a message's attributes: the robot question (uid, answer id, question text), the message
 * kind set by the server ("type": K, E, S, ACFA, ACFV ...) and the robot flag.
 */
public enum JXMessageAttribute {
    JXUID("jxuid"), JXAID("jxaid"), JXQUESTION("jxquestion"), TYPE("type"), ROBOT("robot");

    public final String value;

    JXMessageAttribute(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
