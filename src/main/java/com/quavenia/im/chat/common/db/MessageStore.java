package com.quavenia.im.chat.common.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavenia.im.chat.common.dao.MessageDao;
import com.quavenia.im.chat.common.message.JXMessage;

public final class MessageStore extends MessageDao {

    /**
     * Writes only the message's status, for example after it was revoked.
     */
    public static int updateMessageStatus(JXMessage message) {
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("status", message.getStatus().ordinal());
        return helper.getWritableDatabase().update("message", values, "message_id = ?",
                new String[]{message.getMessageId()});
    }
}
