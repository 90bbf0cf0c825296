package com.quavenia.im.chat.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.util.log.JXLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation table: one row per conversation with its session and unread count.
 */
public final class ConversationStore extends BaseDao {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists conversation (_id INTEGER PRIMARY KEY AUTOINCREMENT,suborg_id TEXT,chat_type INTEGER DEFAULT '0',subject TEXT,session_id TEXT,skills_id TEXT,session_status INTEGER DEFAULT '0',unread_count INTEGER DEFAULT '0',body TEXT,msg_type INTEGER DEFAULT '-1',pid TEXT,logo_url TEXT,date LONG)");
    }

    public static ContentValues toValues(JXConversation conversation) {
        ContentValues values = new ContentValues();
        values.put("suborg_id", conversation.getSuborgId());
        values.put("chat_type", conversation.getChatType().ordinal());
        values.put("subject", conversation.getSubject());
        values.put("session_id", conversation.getSessionId());
        values.put("skills_id", conversation.getSkillsId());
        values.put("session_status", conversation.getSessionStatus().ordinal());
        values.put("unread_count", conversation.getUnreadCount());
        values.put("body", conversation.getBody());
        values.put("msg_type", conversation.getMessageType() == null ? -1 : conversation.getMessageType().ordinal());
        values.put("pid", conversation.getPid());
        values.put("logo_url", conversation.getLogoUrl());
        values.put("date", conversation.getDate());
        return values;
    }

    public static void insert(JXConversation conversation) {
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return;
        }
        try {
            conversation.setId(helper.getWritableDatabase().insert("conversation", null, toValues(conversation)));
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "convstore", "insert", e.getMessage(), e);
        }
    }

    public static int update(JXConversation conversation) {
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return 0;
        }
        try {
            return helper.getWritableDatabase().update("conversation", toValues(conversation), "_id = ?",
                    new String[]{String.valueOf(conversation.getId())});
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "convstore", "update", e.getMessage(), e);
            return 0;
        }
    }

    public static int delete(long id) {
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return 0;
        }
        return helper.getWritableDatabase().delete("conversation", "_id = ?", new String[]{String.valueOf(id)});
    }

    public static List<JXConversation> queryAll() {
        List<JXConversation> conversations = new ArrayList<JXConversation>();
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return conversations;
        }
        Cursor cursor = helper.getReadableDatabase().query("conversation", null, null, null, null, null, "date DESC");
        try {
            while (cursor.moveToNext()) {
                JXConversation conversation = new JXConversation();
                conversation.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                conversation.setSuborgId(cursor.getString(cursor.getColumnIndex("suborg_id")));
                conversation.setChatType(JXMessage.ChatType.values()[cursor.getInt(cursor.getColumnIndex("chat_type"))]);
                conversation.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                conversation.setSessionId(cursor.getString(cursor.getColumnIndex("session_id")));
                conversation.setSkillsId(cursor.getString(cursor.getColumnIndex("skills_id")));
                conversation.setSessionStatus(JXConversation.SessionStatus.values()[cursor.getInt(cursor.getColumnIndex("session_status"))]);
                conversation.setUnreadCount(cursor.getInt(cursor.getColumnIndex("unread_count")));
                conversation.setBody(cursor.getString(cursor.getColumnIndex("body")));
                int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
                conversation.setMessageType(msgType < 0 ? null : JXMessage.Type.values()[msgType]);
                conversation.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                conversation.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo_url")));
                conversation.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                conversations.add(conversation);
            }
        } finally {
            cursor.close();
        }
        return conversations;
    }

    /**
     * Sets the session and its status on the sub-organisation's conversation; returns the rows
     * changed.
     */
    public static int updateSessionStatus(String suborgId, String sessionId, JXConversation.SessionStatus status) {
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("session_status", status.ordinal());
        return helper.getWritableDatabase().update("conversation", values, "suborg_id = ? AND chat_type = ?",
                new String[]{suborgId, String.valueOf(JXMessage.ChatType.CUSTOMER_SERVICE.ordinal())});
    }

    public String getSkillsIdBySessionId(String sessionId) {
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return null;
        }
        Cursor cursor = helper.getReadableDatabase().query("conversation", new String[]{"skills_id"}, "session_id = ?",
                new String[]{sessionId}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
