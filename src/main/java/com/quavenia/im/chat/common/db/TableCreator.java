/*
 * Creates the app's SQLite tables, one method per table, each running a CREATE TABLE IF NOT EXISTS
 * statement through execSQL. Because of IF NOT EXISTS, calling a method again on a database that
 * already has the table changes nothing. A failure is logged under the config module with the tag
 * held in name rather than thrown, so one failed table does not stop the caller from creating the
 * next.
 */
package com.quavenia.im.chat.common.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.quavenia.im.util.log.JXLog;

public abstract class TableCreator {

    public final String name = "creator";

    /**
     * Contact rows are keyed by jid itself rather than by an autoincrement _id, so a second row
     * with the same jid is refused.
     */
    public void createContactTable(SQLiteDatabase db) {
        StringBuffer contactBuffer = new StringBuffer();
        contactBuffer.append("create table if not exists contact (jid TEXT PRIMARY KEY,username TEXT,nickname TEXT)");

        try {
            db.execSQL(contactBuffer.toString());
        } catch (Exception e) {
            JXLog.e(JXLog.Module.config, name, "contact", e.getMessage(), e);
        }
    }

    public void createMessageTable(SQLiteDatabase db) {
        StringBuffer messageBuffer = new StringBuffer();
        // The statement is split across two appends. Joined, "burn" plus " INTEGER DEFAULT '-1'"
        // declares a burn column that defaults to -1, while the other flag columns default to 0.
        messageBuffer.append("create table if not exists message (_id INTEGER PRIMARY KEY AUTOINCREMENT,conversation_id INTEGER DEFAULT '0',username TEXT,direction INTEGER DEFAULT '0',chat_type INTEGER DEFAULT '0',msg_type INTEGER DEFAULT '0',message_id TEXT,content TEXT,record INTEGER DEFAULT '0',delivery_required INTEGER DEFAULT '0',display_required INTEGER DEFAULT '0',status INTEGER DEFAULT '0',displayed INTEGER DEFAULT '0',burned INTEGER DEFAULT '0',burn")
                .append(" INTEGER DEFAULT '-1',session_id TEXT,channel_no TEXT,date LONG)");
        try {
            db.execSQL(messageBuffer.toString());
        } catch (Exception e) {
            JXLog.e(JXLog.Module.config, name, "message", e.getMessage(), e);
        }
    }

    public void createGroupChatTable(SQLiteDatabase db) {
        StringBuffer groupChatBuffer = new StringBuffer();
        groupChatBuffer.append("create table if not exists group_chat (_id INTEGER PRIMARY KEY AUTOINCREMENT,group_id TEXT,subject TEXT,description TEXT,jid TEXT,owner TEXT,direction INTEGER DEFAULT '0',remark TEXT,max_count INTEGER DEFAULT '0',policy INTEGER DEFAULT '0',is_public INTEGER DEFAULT '0',can_invite INTEGER DEFAULT '0',can_change_subject INTEGER DEFAULT '0',verify_required INTEGER DEFAULT '0',date")
                .append(" LONG)");
        try {
            db.execSQL(groupChatBuffer.toString());
        } catch (Exception e) {
            JXLog.e(JXLog.Module.config, name, "groupchat", e.getMessage(), e);
        }
    }

    /**
     * Defines the columns that MemberDao reads and writes. There is no unique constraint on
     * group_id and username, so duplicates are avoided only by callers that update before they
     * insert.
     */
    public void createGroupMemberTable(SQLiteDatabase db) {
        StringBuffer groupMemberBuffer = new StringBuffer();
        groupMemberBuffer.append("create table if not exists group_member (_id INTEGER PRIMARY KEY AUTOINCREMENT,group_id TEXT,username TEXT,nickname TEXT,role INTEGER DEFAULT '0',date LONG)");
        try {
            db.execSQL(groupMemberBuffer.toString());
        } catch (Exception e) {
            JXLog.e(JXLog.Module.config, name, "member", e.getMessage(), e);
        }
    }

    public void createChatroomTable(SQLiteDatabase db) {
        StringBuffer chatroomBuffer = new StringBuffer();
        chatroomBuffer.append("create table if not exists chatroom (_id INTEGER PRIMARY KEY AUTOINCREMENT,chatroom_id TEXT,subject TEXT,description TEXT,jid TEXT,status INTEGER DEFAULT '0',owner TEXT,max_size INTEGER DEFAULT '0',member_size INTEGER DEFAULT '0',members TEXT,date LONG)");
        try {
            db.execSQL(chatroomBuffer.toString());
        } catch (Exception e) {
            JXLog.e(JXLog.Module.config, name, "chatroom", e.getMessage(), e);
        }
    }

    /**
     * Holds usernames with a date, kept apart from the group_member rows with role 2 that
     * MemberDao.getGroupBlackList reads.
     */
    public void createBlacklistTable(SQLiteDatabase db) {
        StringBuffer blackBufer = new StringBuffer();
        blackBufer.append("create table if not exists blacklist (_id INTEGER PRIMARY KEY AUTOINCREMENT,username TEXT,date LONG)");
        try {
            db.execSQL(blackBufer.toString());
        } catch (Exception e) {
            JXLog.e(JXLog.Module.config, name, "blacklist", e.getMessage(), e);
        }
    }

    /**
     * workgroupJID is declared without a type, which SQLite accepts. This method catches only
     * SQLException, whereas the others catch any Exception.
     */
    public void createMcsTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();

        builder.append("create table if not exists mcs(workgroupJID PRIMARY KEY, mcsId TEXT, mucJID TEXT, isNeedJoin INTEGER DEFAULT '0')");
        try {
            db.execSQL(builder.toString());
        } catch (SQLException e) {
            JXLog.e(JXLog.Module.config, name, "mcs", e.getMessage(), e);
        }
    }

}
