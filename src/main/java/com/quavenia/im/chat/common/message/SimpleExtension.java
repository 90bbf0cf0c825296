package com.quavenia.im.chat.common.message;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * An element that carries at most one value: in the named attribute, or as its text when there is
 * no attribute. Without a value it is an empty element.
 */
public abstract class SimpleExtension implements ExtensionElement {
    private final String element;
    private final String namespace;
    private final String attribute;
    protected final String value;

    protected SimpleExtension(String element, String namespace, String attribute, String value) {
        this.element = element;
        this.namespace = namespace;
        this.attribute = attribute;
        this.value = value;
    }

    @Override
    public String getElementName() {
        return element;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        if (attribute == null && value != null) {
            xml.rightAngleBracket();
            xml.escape(value);
            xml.closeElement(this);
        } else {
            xml.optAttribute(attribute, value);
            xml.closeEmptyElement();
        }
        return xml;
    }

    /**
     * Reads the named attribute and moves the parser to the element's end.
     */
    protected static String parseAttribute(XmlPullParser parser, int initialDepth, String attribute)
            throws XmlPullParserException, IOException {
        String value = parser.getAttributeValue("", attribute);
        while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
            parser.next();
        }
        return value;
    }
}
