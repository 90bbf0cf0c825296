package com.quavenia.im.chat.common.message;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The input state of a customer-service session: &lt;sp xmlns="urn:xmpp:prepare" state="composing"/&gt;
 * with the state composing, recording or gone.
 */
public class JXChatStateExtension extends SimpleExtension {

    public JXChatStateExtension(String state) {
        super("sp", "urn:xmpp:prepare", "state", state);
    }

    public String getState() {
        return value;
    }

    public static class Provider extends ExtensionElementProvider<JXChatStateExtension> {
        @Override
        public JXChatStateExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            return new JXChatStateExtension(parseAttribute(parser, initialDepth, "state"));
        }
    }
}
