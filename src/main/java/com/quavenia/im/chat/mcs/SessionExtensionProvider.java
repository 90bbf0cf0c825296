package com.quavenia.im.chat.mcs;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads the session element &lt;ts xmlns="urn:xmpp:session"&gt; of a customer-service message: its
 * child elements become name/value pairs.
 */
public class SessionExtensionProvider extends ExtensionElementProvider<DefaultExtensionElement> {

    @Override
    public DefaultExtensionElement parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {
        DefaultExtensionElement extension = new DefaultExtensionElement(parser.getName(), parser.getNamespace());
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                extension.setValue(name, parser.nextText());
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                break;
            }
        }
        return extension;
    }
}
