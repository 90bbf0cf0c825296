package com.quavenia.im.chat.mcs.packet;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The answer to a queue request when the robot takes the visitor:
 * &lt;robot xmlns="jx:mcs:robot" robotId=".." sessionId=".." nickname=".."/&gt;.
 */
public class RobotIQ extends IQ {
    public static final String ELEMENT = "robot";
    public static final String NAMESPACE = "jx:mcs:robot";

    public String robotId;
    public String sessionId;
    public String robotNickname;

    public RobotIQ() {
        super(ELEMENT, NAMESPACE);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.optAttribute("robotId", robotId);
        xml.optAttribute("sessionId", sessionId);
        xml.optAttribute("nickname", robotNickname);
        xml.setEmptyElement();
        return xml;
    }

    public static class Provider extends IQProvider<RobotIQ> {
        @Override
        public RobotIQ parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            RobotIQ iq = new RobotIQ();
            iq.robotId = parser.getAttributeValue("", "robotId");
            iq.sessionId = parser.getAttributeValue("", "sessionId");
            iq.robotNickname = parser.getAttributeValue("", "nickname");
            while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                parser.next();
            }
            return iq;
        }
    }
}
