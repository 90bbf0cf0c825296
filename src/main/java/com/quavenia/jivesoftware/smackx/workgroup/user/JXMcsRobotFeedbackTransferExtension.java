/*
 * Serializes a robot-feedback string as the value attribute of an empty robotFeedbackTsAgent
 * element in the urn:xmpp:robotFeedbackTsAgent namespace, so it can be attached to a Smack stanza
 * as an extension.
 */
package com.quavenia.jivesoftware.smackx.workgroup.user;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class JXMcsRobotFeedbackTransferExtension implements ExtensionElement {
    public static final String VALUE = "value";
    public static final String NAMESPACE = "urn:xmpp:robotFeedbackTsAgent";
    public static final String ELEMENT = "robotFeedbackTsAgent";
    public String feedback;

    public JXMcsRobotFeedbackTransferExtension(String feedback) {
        this.feedback = feedback;
    }


    @Override
    public CharSequence toXML() {
        final XmlStringBuilder xml = new XmlStringBuilder(this);
        // The feedback is carried only as an attribute and the element has no body, so toXML
        // yields an opening tag with value set, followed directly by its closing tag.
        xml.attribute(VALUE, feedback);
        xml.rightAngleBracket();
        xml.closeElement(this);

        return xml;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }
}
