package com.quavenia.im.chat.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The DAOs share one database per user, opened by open(context, username); before that
 * getHelper() is null and the DAOs do nothing.
 */
public abstract class BaseDao {

    public static DbHelper helper;

    public static synchronized void open(Context context, String username) {
        String name = "jx_" + username + ".db";
        if (helper != null && name.equals(helper.getDatabaseName())) {
            return;
        }
        close();
        helper = new DbHelper(context.getApplicationContext(), name);
    }

    public static synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public static SQLiteOpenHelper getHelper() {
        return helper;
    }

    public static final class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            TableCreator creator = new TableCreator() {
            };
            creator.createContactTable(db);
            creator.createMessageTable(db);
            creator.createGroupChatTable(db);
            creator.createGroupMemberTable(db);
            creator.createChatroomTable(db);
            creator.createBlacklistTable(db);
            creator.createMcsTable(db);
            ConversationStore.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
