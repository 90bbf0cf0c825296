package com.quavenia.im.chat.mcs.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Marks a message that the agent's client does not show; sent on joining a session to announce
 * the visitor: &lt;hidden xmlns="jx:mcs:hidden"/&gt;.
 */
public class HiddenMessageExtension implements ExtensionElement {
    public static final String ELEMENT = "hidden";
    public static final String NAMESPACE = "jx:mcs:hidden";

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
