package com.quavenia.im.chat.common.message;

/**
 * An empty marker sent beside the input state so the server neither stores nor counts the
 * message: &lt;empty xmlns="urn:xmpp:prepare"/&gt;.
 */
public class EmptyChatStateExtension extends SimpleExtension {

    public EmptyChatStateExtension() {
        super("empty", "urn:xmpp:prepare", null, null);
    }
}
