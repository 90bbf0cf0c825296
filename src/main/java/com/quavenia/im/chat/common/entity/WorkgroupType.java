package com.quavenia.im.chat.common.entity;

/**
 * How the server groups skills: history is filtered by workgroup only for Aiyoumi.
 */
public enum WorkgroupType {
    Normal(0), Aiyoumi(1);

    public final int value;

    WorkgroupType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
