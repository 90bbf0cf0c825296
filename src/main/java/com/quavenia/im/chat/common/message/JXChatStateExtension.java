package com.quavenia.im.chat.common.message;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The input state of a customer-service session: &lt;sp xmlns="urn:xmpp:prepare" state="composing"/&gt;
 * with the state composing, recording or gone.
 */
public class JXChatStateExtension implements ExtensionElement {
    public static final String ELEMENT = "sp";
    public static final String NAMESPACE = "urn:xmpp:prepare";

    public String state;

    public JXChatStateExtension(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public String getValue() {
        return state;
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
        xml.optAttribute("state", state);
        xml.closeEmptyElement();
        return xml;
    }

    public static class Provider extends ExtensionElementProvider<JXChatStateExtension> {
        @Override
        public JXChatStateExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            String state = parser.getAttributeValue("", "state");
            while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                parser.next();
            }
            return new JXChatStateExtension(state);
        }
    }
}
