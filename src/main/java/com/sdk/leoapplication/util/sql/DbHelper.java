/*
 * Keeps a local SQLite record of accounts that have logged in. It uses a single process-wide
 * instance that wraps a MySQLiteHelper, and init must create that helper before any other call.
 * save inserts a new uid or refreshes an existing one, getAllUser and getFirst read rows
 * newest-first by utime, removeUser deletes by uid, and resetPassword blanks the token while
 * storing a new password. Each method opens its own database handle and closes it before
 * returning, so no connection is held between calls.
 */
package com.sdk.leoapplication.util.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DbHelper {
    /**
     * Created eagerly, but mySQLiteHelper stays null until init runs, so any query made before
     * init throws a NullPointerException.
     */
    private static final DbHelper INSTANCE = new DbHelper();
    private MySQLiteHelper mySQLiteHelper;

    public static DbHelper getInstance() {
        return INSTANCE;
    }

    private DbHelper() {
    }

    public void init(Context context) {
        mySQLiteHelper = new MySQLiteHelper(context);
    }

    /**
     * 保存User信息
     *
     * @param userData
     */
    public void save(UserData userData) {
        SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
        // The lookup only decides between insert and update. uid is not a unique column, so if
        // several rows share a uid, the update touches all of them.
        Cursor cursor = db.query(MySQLiteHelper.TABLE_NAME, null, "uid = ?", new String[]{userData.uid}, null, null, null);
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("token", userData.token);
        values.put("utime", time);
        // An existing uid gets only token and utime refreshed, keeping its type, username,
        // password and ctime. A new uid gets every column, with ctime and utime set to the same
        // millisecond value.
        if (cursor.moveToNext()) {
            db.update(MySQLiteHelper.TABLE_NAME, values, "uid = ?", new String[]{userData.uid});
        } else {
            values.put("type", userData.type);
            values.put("uid", userData.uid);
            values.put("username", userData.username);
            values.put("password", userData.password);
            values.put("ctime", time);
            db.insert(MySQLiteHelper.TABLE_NAME, null, values);
        }
        cursor.close();
        db.close();
    }

    /**
     * 查询所有登录过的用户
     */
    public List<UserData> getAllUser() {
        SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
        // Ordering by utime descending puts the most recently saved account first, and the account
        // picker shows rows in this order.
        Cursor cursor = db.rawQuery("select * from " + MySQLiteHelper.TABLE_NAME + " order by utime desc", null);
        List<UserData> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String token = cursor.getString(cursor.getColumnIndex("token"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            // Each row maps to UserData in the constructor's order (uid, token, type, username,
            // password); ctime and utime are not carried over.
            list.add(new UserData(uid, token, type, username, password));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 查询默认要显示的user信息
     */
    public UserData getFirst() {
        SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
        // limit 1 returns the same row that getAllUser would list first, and the method returns
        // null when the table is empty.
        String sql = "select * from " + MySQLiteHelper.TABLE_NAME + " order by utime desc limit 1";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String token = cursor.getString(cursor.getColumnIndex("token"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            cursor.close();
            db.close();
            return new UserData(uid, token, type, username, password);
        } else {
            cursor.close();
            db.close();
            return null;
        }
    }

    //移除用户
    public void removeUser(UserData data) {
        SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
        // Only the uid of the passed object is used, and every row with that uid is deleted.
        db.delete(MySQLiteHelper.TABLE_NAME, "uid = ?", new String[]{data.uid});
        db.close();
    }

    /**
     * 重置用户密码
     */
    public void resetPassword(String uid, String password) {
        SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // utime is left untouched, so the account keeps its place in the newest-first order after
        // the reset.
        values.put("token", "");
        values.put("password", password);
        db.update(MySQLiteHelper.TABLE_NAME, values, "uid = ?", new String[]{uid});
        db.close();
    }
}
