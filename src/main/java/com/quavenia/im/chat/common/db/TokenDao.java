/*
 * Base for token storage: subclasses supply putToken and getToken per username, while the static
 * deleteByUsername removes every token row for a username.
 */
package com.quavenia.im.chat.common.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavenia.im.chat.common.entity.Token;
import com.quavenia.im.util.log.JXLog;

public abstract class TokenDao extends BaseDao {

    public final String tag = "token";

    public abstract void putToken(String username, Token token);

    public abstract Token getToken(String username);

    public static int deleteByUsername(String username) {
        int count = 0;
        try {
            SQLiteOpenHelper helper = getHelper();
            if (null == helper) {
                return 0;
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            // The count stays 0 when there is no helper or the delete throws. The exception is
            // logged rather than rethrown, so callers only see the count.
            count = db.delete("token", "username=?", new String[]{username});
        } catch (Exception e) {
            JXLog.e(JXLog.Module.config, "token", "delete", e.getMessage(), e);
        }
        return count;
    }
}
