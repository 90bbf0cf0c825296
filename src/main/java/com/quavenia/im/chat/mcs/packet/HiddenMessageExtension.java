package com.quavenia.im.chat.mcs.packet;

import com.quavenia.im.chat.common.message.SimpleExtension;

/**
 * Marks a message that the agent's client does not show; sent on joining a session to announce
 * the visitor: &lt;hidden xmlns="jx:mcs:hidden"/&gt;.
 */
public class HiddenMessageExtension extends SimpleExtension {
    public static final String ELEMENT = "hidden";
    public static final String NAMESPACE = "jx:mcs:hidden";

    public HiddenMessageExtension() {
        super(ELEMENT, NAMESPACE, null, null);
    }
}
