// Stands in for what the app's Smack fork added: the extension naming the sub-organisation a
// customer-service stanza belongs to, <sp xmlns="urn:xmpp:suborg">id</sp>, and its provider.
package org.jivesoftware.smackx.workgroup.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SuborgIdExtension implements ExtensionElement {
    public static final String ELEMENT_NAME = "sp";
    public static final String NAMESPACE = "urn:xmpp:suborg";

    private final String suborgId;

    public SuborgIdExtension(String suborgId) {
        this.suborgId = suborgId;
    }

    public String getSuborgId() {
        return suborgId;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        if (suborgId != null) {
            xml.escape(suborgId);
        }
        xml.closeElement(this);
        return xml;
    }

    public static class SuborgIdExtensionProvider extends ExtensionElementProvider<SuborgIdExtension> {
        @Override
        public SuborgIdExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            String suborgId = parser.nextText();
            return new SuborgIdExtension(suborgId == null ? null : suborgId.trim());
        }
    }
}
