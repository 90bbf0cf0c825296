package com.quavenia.im.chat.common.message;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Withdraws a message: &lt;sp xmlns="urn:xmpp:revoke" messageId="..."/&gt;.
 */
public class RevokeExtension extends SimpleExtension {

    public RevokeExtension(String messageId) {
        super("sp", "urn:xmpp:revoke", "messageId", messageId);
    }

    public String getMessageId() {
        return value;
    }

    public static class Provider extends ExtensionElementProvider<RevokeExtension> {
        @Override
        public RevokeExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            return new RevokeExtension(parseAttribute(parser, initialDepth, "messageId"));
        }
    }
}
