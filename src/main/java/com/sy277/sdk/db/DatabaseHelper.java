/*
 * Opens or creates the SQLite file yqsdk_database.db at schema version 1, and defines one User
 * table with an auto-increment id and username, password and time columns.
 */
package com.sy277.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 *
 */

public class DatabaseHelper extends SQLiteOpenHelper {
    //定义数据库相关参数
    private static final String name = "yqsdk_database.db"; //数据库名称
    private static final int version = 1; //数据库版本

    public DatabaseHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS User (_id integer primary key autoincrement , " +
                "username varchar(100) , " +
                "password varchar(100) , " +
                "time Long)");
    }

    /**
     * Left empty, so raising the version constant keeps the existing User table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
