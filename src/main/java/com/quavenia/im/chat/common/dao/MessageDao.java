package com.quavenia.im.chat.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavenia.im.chat.common.db.BaseDao;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.MessageJsonUtil;
import com.quavenia.im.util.log.JXLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The message table. The content column holds the message's JSON body.
 */
public class MessageDao extends BaseDao {

    public static ContentValues toValues(JXMessage message) {
        ContentValues values = new ContentValues();
        values.put("conversation_id", message.getConversationId());
        values.put("username", message.getDirect() == JXMessage.Direction.SEND ? message.getTo() : message.getFrom());
        values.put("direction", message.getDirect().ordinal());
        values.put("chat_type", message.getChatType().ordinal());
        values.put("msg_type", message.getType().ordinal());
        values.put("message_id", message.getMessageId());
        values.put("content", MessageJsonUtil.getJson(message, true));
        values.put("status", message.getStatus().ordinal());
        values.put("displayed", message.isRead() ? 1 : 0);
        values.put("date", message.getDate());
        return values;
    }

    public static long insert(JXMessage message) {
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return -1;
        }
        try {
            return helper.getWritableDatabase().insert("message", null, toValues(message));
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "msgdao", "insert", e.getMessage(), e);
            return -1;
        }
    }

    public static int update(JXMessage message) {
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return 0;
        }
        try {
            return helper.getWritableDatabase().update("message", toValues(message), "message_id = ?",
                    new String[]{message.getMessageId()});
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "msgdao", "update", e.getMessage(), e);
            return 0;
        }
    }

    public static boolean contains(String messageId) {
        SQLiteOpenHelper helper = getHelper();
        if (helper == null || messageId == null) {
            return false;
        }
        Cursor cursor = helper.getReadableDatabase().query("message", new String[]{"_id"}, "message_id = ?",
                new String[]{messageId}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public static List<JXMessage> queryByConversation(long conversationId) {
        List<JXMessage> messages = new ArrayList<JXMessage>();
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return messages;
        }
        Cursor cursor = helper.getReadableDatabase().query("message", null, "conversation_id = ?",
                new String[]{String.valueOf(conversationId)}, null, null, "date ASC");
        try {
            while (cursor.moveToNext()) {
                JXMessage message = MessageJsonUtil.parse(cursor.getString(cursor.getColumnIndex("message_id")),
                        cursor.getString(cursor.getColumnIndex("content")));
                if (message == null) {
                    continue;
                }
                message.setConversationId(conversationId);
                message.setDirect(JXMessage.Direction.values()[cursor.getInt(cursor.getColumnIndex("direction"))]);
                message.setChatType(JXMessage.ChatType.values()[cursor.getInt(cursor.getColumnIndex("chat_type"))]);
                message.setStatus(JXMessage.Status.values()[cursor.getInt(cursor.getColumnIndex("status"))]);
                message.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                if (cursor.getInt(cursor.getColumnIndex("displayed")) == 1) {
                    message.setAsRead();
                }
                messages.add(message);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }
}
