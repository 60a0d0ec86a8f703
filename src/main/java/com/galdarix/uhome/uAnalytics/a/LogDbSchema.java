/*
 * Defines the log database's name, its version and its single CACHE_DATA table. createTable builds
 * the table, and upgradeTable rebuilds it from scratch whenever the versions differ, discarding
 * all stored rows.
 */
package com.galdarix.uhome.uAnalytics.a;

import android.database.sqlite.SQLiteDatabase;

/**
 * 日志SQLite数据库的表结构
 */
public class LogDbSchema {
    //数据库名称
    public static String dbName = "log.db";
    //数据库版本
    public static int dbVersion = 1;

    /**
     * The column order here matches LogDbColumns.columns; AUTOINCREMENT keeps SQLite from reusing
     * the _ID of a deleted row.
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("create table "
                + " " + "CACHE_DATA" + " ("
                + "_ID integer primary key autoincrement, "
                + "content text,"
                + "content_type integer,"
                + "sending text);");
    }

    public static void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            database.execSQL("DROP TABLE IF EXISTS" + " " + "CACHE_DATA");
            createTable(database);
        }
    }
}
