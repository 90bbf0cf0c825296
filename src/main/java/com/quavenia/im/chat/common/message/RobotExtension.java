package com.quavenia.im.chat.common.message;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A robot action carried by a presence or an error, for example
 * &lt;robot xmlns="jx:mcs:robot" action="joinQueue"/&gt; when the robot hands the visitor to an agent.
 */
public class RobotExtension extends SimpleExtension {
    public static final String ELEMENT = "robot";
    public static final String NAMESPACE = "jx:mcs:robot";

    public RobotExtension(String action) {
        super(ELEMENT, NAMESPACE, "action", action);
    }

    public String getAction() {
        return value;
    }

    public static class Provider extends ExtensionElementProvider<RobotExtension> {
        @Override
        public RobotExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            String action = parseAttribute(parser, initialDepth, "action");
            return new RobotExtension(action == null ? "" : action);
        }
    }
}
