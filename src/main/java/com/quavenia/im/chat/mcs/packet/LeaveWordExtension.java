package com.quavenia.im.chat.mcs.packet;

import com.quavenia.im.chat.common.message.SimpleExtension;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A leave-word (offline message) notice: &lt;leaveword xmlns="jx:mcs:leaveword"&gt;text&lt;/leaveword&gt;.
 */
public class LeaveWordExtension extends SimpleExtension {

    public LeaveWordExtension(String content) {
        super("leaveword", "jx:mcs:leaveword", null, content);
    }

    public static class Provider extends ExtensionElementProvider<LeaveWordExtension> {
        @Override
        public LeaveWordExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            return new LeaveWordExtension(parser.nextText());
        }
    }
}
