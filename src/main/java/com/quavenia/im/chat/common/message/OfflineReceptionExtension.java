package com.quavenia.im.chat.common.message;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Sent with a refused customer-service request when no agent is online: the text is the JID that
 * takes leave-word messages, &lt;offlineReception xmlns="jx:mcs:offlineReception"&gt;jid&lt;/...&gt;.
 */
public class OfflineReceptionExtension extends SimpleExtension {
    public static final String ELEMENT = "offlineReception";
    public static final String NAMESPACE = "jx:mcs:offlineReception";

    public OfflineReceptionExtension(String value) {
        super(ELEMENT, NAMESPACE, null, value);
    }

    public String getValue() {
        return value;
    }

    public static class Provider extends ExtensionElementProvider<OfflineReceptionExtension> {
        @Override
        public OfflineReceptionExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            return new OfflineReceptionExtension(parser.nextText());
        }
    }
}
