/*
 * Reads and writes rows of the group_member table through one shared instance that gets its
 * database from getHelper(). The list-based writers follow one pattern: skip empty input, get the
 * writable database, and return with a warning if it is null or closed. They then apply every
 * member inside a single transaction, so the batch commits together or rolls back together when an
 * exception escapes. The single-member insert and delete wrap their argument in a one-element list
 * and delegate to the batch methods. Rows are identified by the pair group_id and username, and
 * the readers rebuild JXMember objects from all stored columns.
 */
package com.quavenia.im.chat.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavenia.im.chat.common.entity.JXMember;
import com.quavenia.im.util.log.JXLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The instance writers are synchronized on the singleton, so they run one at a time; the static
 * methods take no such lock.
 */
public final class MemberDao extends BaseDao {

    /**
     * This holder is initialized on its first use, so INSTANCE is built lazily, and JVM class
     * initialization guarantees it is constructed once even under concurrent calls.
     */
    public static final class SingletonHolder {
        public static final MemberDao INSTANCE = new MemberDao();

        public static MemberDao getInstance() {
            return INSTANCE;
        }
    }

    public static MemberDao getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Log tag for the instance methods. The static methods cannot read an instance field, so they
     * pass the same text "JXMemberDao" literally.
     */
    public final String tag = "JXMemberDao";


    /**
     * Inserts each member as a new row without looking for an existing one, so repeating a
     * group_id and username stores a second row. Use addOrUpdateMembers when a row may already
     * exist.
     */
    private synchronized void insertMembers(List<JXMember> members) {
        if (members.isEmpty()) return;

        SQLiteOpenHelper helper = getHelper();
        if (null == helper) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (null == db) {
            JXLog.w(JXLog.Module.contact, tag, "insertMembers", "database object is null");
            return;
        }
        if (!db.isOpen()) {
            JXLog.w(JXLog.Module.contact, tag, "insertMembers", "database has been closed.");
            return;
        }

        // If an exception is thrown, setTransactionSuccessful is skipped, and endTransaction in
        // finally then rolls back every row of this batch.
        db.beginTransaction();
        try {
            Iterator<JXMember> iterator = members.iterator();
            while (iterator.hasNext()) {
                JXMember member = iterator.next();
                ContentValues values = new ContentValues();
                // Null text fields are left out of the values, so those columns stay NULL; date
                // and role are always written.
                if (null != member.getGroupId()) {
                    values.put("group_id", member.getGroupId());
                }
                if (null != member.getNickName()) {
                    values.put("nickname", member.getNickName());
                }
                if (null != member.getUserName()) {
                    values.put("username", member.getUserName());
                }
                values.put("date", member.getDate());
                values.put("role", member.getRole());
                // insert returns the new row id, or -1 when the row could not be written. The
                // result is only logged and does not abort the rest of the batch.
                long rowId = db.insert("group_member", null, values);
                JXLog.d(JXLog.Module.contact, tag, "insertMembers", "insertMembers, rowId:" + rowId);

            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            JXLog.e(JXLog.Module.contact, tag, "insertMembers", "insertMembers error.", e);
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Puts the one member in a list so it takes the same transactional path as a batch.
     */
    public final void insertMember(JXMember member) {
        List<JXMember> members = new ArrayList<JXMember>();
        members.add(member);
        insertMembers(members);
    }


    /**
     * Upserts by key: each member first updates the row matching its group_id and username, and is
     * inserted only when no row matched. Example: for (g1, alice) with no stored row, update
     * returns 0, the key columns are added and one row is inserted. A second call then finds that
     * row and updates nickname, date and role instead.
     */
    public final synchronized void addOrUpdateMembers(List<JXMember> members) {
        if (members.isEmpty()) return;

        SQLiteOpenHelper helper = getHelper();
        if (null == helper) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (null == db) {
            JXLog.w(JXLog.Module.contact, tag, "handleMembersAddOrUpdate", "database object is null");
            return;
        }
        if (!db.isOpen()) {
            JXLog.w(JXLog.Module.contact, tag, "handleMembersAddOrUpdate", "database has been closed.");
            return;
        }

        db.beginTransaction();
        try {
            Iterator<JXMember> iterator = members.iterator();
            while (iterator.hasNext()) {
                JXMember member = iterator.next();
                // At first the values hold only the changeable columns, because the key columns
                // are matched through the where clause rather than rewritten.
                ContentValues values = new ContentValues();
                if (null != member.getNickName()) {
                    values.put("nickname", member.getNickName());
                }
                values.put("date", member.getDate());
                values.put("role", member.getRole());

                int count = db.update("group_member", values, "group_id = ? AND username = ? ",
                        new String[]{member.getGroupId(), member.getUserName()});

                if (count > 0)
                    JXLog.d(JXLog.Module.contact, tag, "handleMembersAddOrUpdate", " Update = " + member.getUserName());

                // Reusing the same values object lets the insert carry nickname, date and role
                // plus the two key columns. If several rows match, update changes all of them and
                // no insert happens.
                if (count <= 0) {
                    values.put("group_id", member.getGroupId());
                    values.put("username", member.getUserName());

                    db.insert("group_member", null, values);

                    JXLog.d(JXLog.Module.contact, tag, "handleMembersAddOrUpdate", "insert  = " + member.getUserName());
                }

            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            JXLog.e(JXLog.Module.contact, tag, "handleMembersAddOrUpdate", "handleMembersAddOrUpdate error.", e);
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Puts the one member in a list so the delete shares the batch's transaction handling.
     */
    public final void deleteMember(JXMember member) {
        List<JXMember> members = new ArrayList<JXMember>();
        members.add(member);
        deleteMembers(members);
    }


    /**
     * Removes the rows whose group_id and username match each member, and returns without work on
     * a null or empty list. A member with no stored row just deletes 0 rows. Here the catch only
     * prints the stack trace, so a rolled-back delete leaves no JXLog entry.
     */
    public final synchronized void deleteMembers(List<JXMember> members) {
        if (null == members) return;
        if (members.isEmpty()) return;

        SQLiteOpenHelper helper = getHelper();
        if (null == helper) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (null == db) {
            JXLog.w(JXLog.Module.contact, tag, "deleteMembers", "database object is null");
            return;
        }
        if (!db.isOpen()) {
            JXLog.w(JXLog.Module.contact, tag, "deleteMembers", "database has been closed.");
            return;
        }
        db.beginTransaction();
        try {
            Iterator<JXMember> iterator = members.iterator();
            while (iterator.hasNext()) {
                JXMember member = iterator.next();
               int count = db.delete("group_member", "group_id = ? AND username = ? ",
                     new String[]{member.getGroupId(), member.getUserName()});
                JXLog.d(JXLog.Module.contact, tag, "deleteMembers", "deleteMembers count:" + count);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Does the same update step as addOrUpdateMembers but has no insert fallback. A member with no
     * stored row gives count 0, which is only logged, so the table is left without that member.
     */
    public final synchronized void updateMembers(List<JXMember> members) {
        if (members.isEmpty()) return;

        SQLiteOpenHelper helper = getHelper();
        if (null == helper) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (null == db) {
            JXLog.w(JXLog.Module.contact, tag, "updateMembers", "database object is null");
            return;
        }
        if (!db.isOpen()) {
            JXLog.w(JXLog.Module.contact, tag, "updateMembers", "database has been closed.");
            return;
        }

        db.beginTransaction();
        try {
            Iterator<JXMember> iterator = members.iterator();
            while (iterator.hasNext()) {
                JXMember member = iterator.next();
                ContentValues values = new ContentValues();
                if (null != member.getNickName()) {
                    values.put("nickname", member.getNickName());
                }
                values.put("date", member.getDate());
                values.put("role", member.getRole());
                int count = db.update("group_member", values, "group_id = ? AND username = ? ",
                        new String[]{member.getGroupId(), member.getUserName()});
                JXLog.d(JXLog.Module.contact, tag, "updateMembers", "updateMembers, count:" + count);

            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            JXLog.e(JXLog.Module.contact, tag, "updateMembers", "updateMembers error.", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the group's rows whose nickname column equals the second argument. Because it is
     * static, it runs outside the instance lock, opens no transaction and skips the null and
     * closed checks; any exception is only printed.
     */
    public static void deleteMemberByNickName(String groupId, String userName) {
        try {
            SQLiteOpenHelper helper = getHelper();
            if (null == helper) {
                return;
            }
            SQLiteDatabase db = helper.getWritableDatabase();

            int count = db.delete("group_member", "group_id = ? AND nickname = ? ",
                    new String[]{groupId, userName});
            JXLog.d(JXLog.Module.contact, "JXMemberDao", "deleteMember", "deleteMember count:" + count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Changes only the nickname of the row keyed by groupId and username and leaves date and role
     * as they are. With a null nickname the values set is empty, which SQLiteDatabase.update
     * rejects with an exception; the catch logs it and nothing changes.
     */
    public final synchronized void updateMemberNickName(String groupId, String username, String nickname) {
        try {
            SQLiteOpenHelper helper = getHelper();
            if (null == helper) {
                return;
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            if (null == db) {
                JXLog.w(JXLog.Module.contact, tag, "updateMemberNickName", "database object is null");
                return;
            }
            if (!db.isOpen()) {
                JXLog.w(JXLog.Module.contact, tag, "updateMemberNickName", "database has been closed.");
                return;
            }
            ContentValues values = new ContentValues();
            if (null != nickname) {
                values.put("nickname", nickname);
            }

            int count = db.update("group_member", values, "group_id = ? AND username = ? ",
                    new String[]{groupId, username});
            JXLog.d(JXLog.Module.contact, tag, "updateMemberNickName", "updateMemberNickName, count:" + count);

        } catch (Exception e) {
            JXLog.e(JXLog.Module.contact, tag, "updateMemberNickName", "updateMemberNickName error, groupId:" + groupId + ",username:" + username, e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the group's members with role 2 and an empty list when none match. It returns null
     * when no helper or usable database is available or when copying a row throws.
     */
    public static List<JXMember> getGroupBlackList(String groupId){


        SQLiteOpenHelper helper = getHelper();
        if (null == helper) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        if (null == db) {
            JXLog.w(JXLog.Module.contact, "JXMemberDao", "getGroupBlackList", "database object is null");
            return null;
        }
        if (!db.isOpen()) {
            JXLog.w(JXLog.Module.contact, "JXMemberDao", "getGroupBlackList", "database has been closed.");
            return null;
        }

        // The read runs inside a transaction that is always ended in finally.
        // setTransactionSuccessful is reached only after every row has been copied.
        db.beginTransaction();
        // role 2 marks a blacklisted member
        Cursor cursor = db.query("group_member", null, "group_id = ? AND role = ? ", new String[]{groupId,Integer.toString(2)}, null, null, null);

        if (null == cursor) return null;

        List<JXMember> blacklist = new ArrayList<JXMember>();

        try {
            while (cursor.moveToNext()) {
                JXMember member = new JXMember();
                // Column indexes are looked up by name, so the mapping holds whatever order the
                // table's columns have. groupId comes from the argument rather than the row, since
                // the where clause already fixes it.
                member.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                member.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                member.setGroupId(groupId);
                member.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
                member.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                member.setRole(cursor.getInt(cursor.getColumnIndex("role")));
                blacklist.add(member);
            }
            db.setTransactionSuccessful();
            return blacklist;
        } catch (Exception e) {
            e.printStackTrace();
            JXLog.e(JXLog.Module.contact, "JXMemberDao", "getGroupBlackList", "getMembers error, groupId:" + groupId, e);
            return null;
        } finally {
            // Closes the cursor before the transaction ends, whether the list was returned or the
            // error path was taken.
            cursor.close();
            db.endTransaction();
        }
    }


    /**
     * 根据群组id查询群组成员列表
     */
    public static List<JXMember> getMembers(String groupId) {
        // Uses the same mapping as getGroupBlackList without the role filter. An empty list means
        // the group has no stored members; null means no database or a failed row read.
        SQLiteOpenHelper helper = getHelper();
        if (null == helper) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        if (null == db) {
            JXLog.w(JXLog.Module.contact, "JXMemberDao", "getMembers", "database object is null");
            return null;
        }
        if (!db.isOpen()) {
            JXLog.w(JXLog.Module.contact, "JXMemberDao", "getMembers", "database has been closed.");
            return null;
        }

        db.beginTransaction();
        Cursor cursor = db.query("group_member", null, "group_id = ?", new String[]{groupId}, null, null, null);

        if (null == cursor) return null;

        List<JXMember> members = new ArrayList<JXMember>();

        try {
            while (cursor.moveToNext()) {
                JXMember member = new JXMember();
                member.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                member.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                member.setGroupId(groupId);
                member.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
                member.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                member.setRole(cursor.getInt(cursor.getColumnIndex("role")));
                members.add(member);
            }
            db.setTransactionSuccessful();
            return members;
        } catch (Exception e) {
            e.printStackTrace();
            JXLog.e(JXLog.Module.contact, "JXMemberDao", "getMembers", "getMembers error, groupId:" + groupId, e);
            return null;
        } finally {
            cursor.close();
            db.endTransaction();
        }
    }

    /**
     * 根据群组id和用户名获取群组成员信息
     */
    public static JXMember getMember(String groupId, String username) {
        // Unlike the list readers, this opens no transaction. If the pair is stored more than
        // once, only the first row the query yields is returned, and null covers both no match and
        // no usable database.
        SQLiteOpenHelper helper = getHelper();
        if (null == helper) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        if (null == db) {
            JXLog.w(JXLog.Module.contact, "JXMemberDao", "getMember", "database object is null");
            return null;
        }
        if (!db.isOpen()) {
            JXLog.w(JXLog.Module.contact, "JXMemberDao", "getMember", "database has been closed.");
            return null;
        }
        Cursor cursor = db.query("group_member", null, "group_id = ? AND username = ? ", new String[]{groupId, username}, null, null, null);

        if (null == cursor) {
            return null;
        }

        try {
            // On a fresh cursor moveToNext moves to the first row, so a single if reads at most
            // one match.
            if (cursor.moveToNext()) {
                JXMember member = new JXMember();
                member.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                member.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                member.setGroupId(groupId);
                member.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
                member.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                member.setRole(cursor.getInt(cursor.getColumnIndex("role")));
                return member;
            }
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            JXLog.e(JXLog.Module.contact, "JXMemberDao", "getMember", "getMember error, groupId:" + groupId + ",username:" + username, e);
            return null;

        } finally {
            cursor.close();
        }
    }
}
