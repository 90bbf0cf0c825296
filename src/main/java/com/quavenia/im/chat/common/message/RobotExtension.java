package com.quavenia.im.chat.common.message;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A robot action carried by a presence or an error, for example
 * &lt;robot xmlns="jx:mcs:robot" action="joinQueue"/&gt; when the robot hands the visitor to an agent.
 */
public class RobotExtension implements ExtensionElement {
    public static final String ELEMENT = "robot";
    public static final String NAMESPACE = "jx:mcs:robot";

    public String action;

    public RobotExtension(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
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
        xml.optAttribute("action", action);
        xml.closeEmptyElement();
        return xml;
    }

    public static class Provider extends ExtensionElementProvider<RobotExtension> {
        @Override
        public RobotExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            String action = parser.getAttributeValue("", "action");
            while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                parser.next();
            }
            return new RobotExtension(action == null ? "" : action);
        }
    }
}
