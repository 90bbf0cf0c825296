package com.quavenia.im.util;

import java.util.UUID;

public final class IDGenerator {

    /**
     * A new message id: 32 lower-case hex digits.
     */
    public static String createMessageId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
