/*
 * Defines the "webgame" database at schema version 1, with one table of saved login accounts that
 * is created on first open. onUpgrade has an empty body, so raising VERSION would leave the
 * existing table as it is.
 */
package com.sdk.leoapplication.util.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {
    private static final String NAME = "webgame";
    private static final int VERSION = 1;
    public static final String TABLE_NAME = "webgame_user";

    public MySQLiteHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // utime and ctime receive System.currentTimeMillis values from DbHelper.save. SQLite gives
        // the declared type "long" numeric affinity, so these values are stored as integers.
        db.execSQL("create table " + TABLE_NAME + " (" +
                "id integer primary key autoincrement," +
                //用户ID
                "uid text," +
                //用户类型，1账号，2手机号，3游客
                "type text," +
                //用户名
                "username text," +
                //sdk登录token
                "token text," +
                //登录密码
                "password text," +
                //最后更新登录的时间
                "utime long," +
                //创建时间
                "ctime long" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
