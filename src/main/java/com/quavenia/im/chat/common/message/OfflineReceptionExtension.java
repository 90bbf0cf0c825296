package com.quavenia.im.chat.common.message;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Sent with a refused customer-service request when no agent is online: the text is the JID that
 * takes leave-word messages, &lt;offlineReception xmlns="jx:mcs:offlineReception"&gt;jid&lt;/...&gt;.
 */
public class OfflineReceptionExtension implements ExtensionElement {
    public static final String ELEMENT = "offlineReception";
    public static final String NAMESPACE = "jx:mcs:offlineReception";

    public String value;

    public OfflineReceptionExtension(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        if (value != null) {
            xml.escape(value);
        }
        xml.closeElement(this);
        return xml;
    }

    public static class Provider extends ExtensionElementProvider<OfflineReceptionExtension> {
        @Override
        public OfflineReceptionExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            return new OfflineReceptionExtension(parser.nextText());
        }
    }
}
