package com.quavenia.im.chat.mcs.packet;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A leave-word (offline message) notice: &lt;leaveword xmlns="jx:mcs:leaveword"&gt;text&lt;/leaveword&gt;.
 */
public class LeaveWordExtension implements ExtensionElement {
    public static final String ELEMENT = "leaveword";
    public static final String NAMESPACE = "jx:mcs:leaveword";

    public String content;

    public LeaveWordExtension(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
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
        if (content != null) {
            xml.escape(content);
        }
        xml.closeElement(this);
        return xml;
    }

    public static class Provider extends ExtensionElementProvider<LeaveWordExtension> {
        @Override
        public LeaveWordExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            return new LeaveWordExtension(parser.nextText());
        }
    }
}
