package com.quavenia.im.chat.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavenia.im.chat.common.entity.JXChatroom;
import com.quavenia.im.util.log.JXLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The chatroom table: the rooms the user has joined.
 */
public final class ChatroomDao extends BaseDao {

    public static ContentValues toValues(JXChatroom chatroom) {
        ContentValues values = new ContentValues();
        values.put("chatroom_id", chatroom.getChatroomId());
        values.put("subject", chatroom.getSubject());
        values.put("description", chatroom.getDescription());
        values.put("jid", chatroom.getJid());
        values.put("owner", chatroom.getOwner());
        values.put("max_size", chatroom.getMaxSize());
        values.put("member_size", chatroom.getMemberSize());
        values.put("date", chatroom.getDate());
        return values;
    }

    public static JXChatroom fromCursor(Cursor cursor) {
        JXChatroom chatroom = new JXChatroom();
        chatroom.setChatroomId(cursor.getString(cursor.getColumnIndex("chatroom_id")));
        chatroom.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
        chatroom.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        chatroom.setJid(cursor.getString(cursor.getColumnIndex("jid")));
        chatroom.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
        chatroom.setMaxSize(cursor.getInt(cursor.getColumnIndex("max_size")));
        chatroom.setMemberSize(cursor.getInt(cursor.getColumnIndex("member_size")));
        chatroom.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        return chatroom;
    }

    public JXChatroom getChatroom(String chatroomId) {
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return null;
        }
        Cursor cursor = helper.getReadableDatabase().query("chatroom", null, "chatroom_id = ?",
                new String[]{chatroomId}, null, null, null);
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public List<JXChatroom> getAllChatrooms() {
        List<JXChatroom> chatrooms = new ArrayList<JXChatroom>();
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return chatrooms;
        }
        Cursor cursor = helper.getReadableDatabase().query("chatroom", null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                chatrooms.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return chatrooms;
    }

    public void insertChatrooms(List<JXChatroom> chatrooms) {
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (JXChatroom chatroom : chatrooms) {
                db.insert("chatroom", null, toValues(chatroom));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            JXLog.e(JXLog.Module.chatroom, "chatroomdao", "insert", e.getMessage(), e);
        } finally {
            db.endTransaction();
        }
    }

    public void updateChatrooms(List<JXChatroom> chatrooms) {
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (JXChatroom chatroom : chatrooms) {
                db.update("chatroom", toValues(chatroom), "chatroom_id = ?", new String[]{chatroom.getChatroomId()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            JXLog.e(JXLog.Module.chatroom, "chatroomdao", "update", e.getMessage(), e);
        } finally {
            db.endTransaction();
        }
    }

    public void deleteChatroom(String chatroomId) {
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return;
        }
        helper.getWritableDatabase().delete("chatroom", "chatroom_id = ?", new String[]{chatroomId});
    }

    public void deleteChatrooms(List<JXChatroom> chatrooms) {
        for (JXChatroom chatroom : chatrooms) {
            deleteChatroom(chatroom.getChatroomId());
        }
    }
}
