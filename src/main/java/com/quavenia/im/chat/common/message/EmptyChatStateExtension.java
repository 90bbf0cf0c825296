package com.quavenia.im.chat.common.message;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * An empty marker sent beside the input state so the server neither stores nor counts the
 * message: &lt;empty xmlns="urn:xmpp:prepare"/&gt;.
 */
public class EmptyChatStateExtension implements ExtensionElement {
    public static final String ELEMENT = "empty";
    public static final String NAMESPACE = "urn:xmpp:prepare";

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
        xml.closeEmptyElement();
        return xml;
    }
}
