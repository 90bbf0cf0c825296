package com.quavenia.im.chat.common.message;

import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.manager.MessageStatusNotifier;
import com.quavenia.im.util.IDGenerator;
import com.quavenia.im.util.log.JXLog;

import org.jivesoftware.smack.packet.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class JXMessageUtil {

    public static JXMessage createMessage(JXMessage.Type type, String id) {
        JXMessage message;
        switch (type) {
            case IMAGE:
                message = new ImageMessage();
                break;
            case VIDEO:
                message = new VideoMessage();
                break;
            case VOICE:
                message = new VoiceMessage();
                break;
            case FILE:
            case VCARD:
                message = new FileMessage(type);
                break;
            case RICHTEXT:
                message = new RichTextMessage();
                break;
            default:
                message = new TextMessage(type);
                break;
        }
        message.setMessageId(id);
        message.setDate(System.currentTimeMillis());
        return message;
    }

    public static JXMessage createSendTextMessage(JXMessage.ChatType chatType, String to, String content) {
        TextMessage message = (TextMessage) createMessage(JXMessage.Type.TEXT, IDGenerator.createMessageId());
        message.setChatType(chatType);
        message.setDirect(JXMessage.Direction.SEND);
        message.setFrom(JXEntityFactory.getInstance().getSession().getCurrentUsername());
        message.setTo(to);
        message.setContent(content);
        return message;
    }

    public static void saveMessage(JXMessage message) {
        MessageStatusNotifier.getInstance().saveMessage(message);
    }

    /**
     * A one-to-one message whose type attribute is "E" tells that the robot ended the session.
     */
    public static JXMessage isRobotChatEndMessage(Message message) {
        JXMessage jxMessage = MessageJsonUtil.parseFromXmpp(message);
        if (jxMessage == null) {
            return null;
        }
        Object type = jxMessage.getAttributes().get(JXMessageAttribute.TYPE.value());
        return "E".equals(type) ? jxMessage : null;
    }

    public static boolean copyFile(String src, String dest) {
        if (src == null || dest == null) {
            return false;
        }
        File destFile = new File(dest);
        if (destFile.getParentFile() != null) {
            destFile.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "msgutil", "copyFile", "copy " + src + " to " + dest + " failed", e);
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
