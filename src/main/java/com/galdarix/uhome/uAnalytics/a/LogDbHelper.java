/*
 * Stores analytics records that could not be delivered in the CACHE_DATA table of an SQLite file
 * named by LogDbSchema. Callers share one helper through getInstance, and its public data methods
 * are synchronized on that instance. Each of those methods opens a writable connection through
 * getDatabase before touching the table. Inserts skip a record whose nonzero id already has a row,
 * queries map rows back into CacheRecord objects, and deletes take either one id or a
 * comma-separated list.
 */
package com.galdarix.uhome.uAnalytics.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galdarix.uhome.uAnalytics.d.CacheRecord;
import com.galdarix.uhome.uAnalytics.f.ThrowableFormatter;
import com.galdarix.uhome.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/*
  日志所有的数据库操作
 */
public class LogDbHelper extends SQLiteOpenHelper {
    /**
     * Shared helper handed out by getInstance; it is built on the first call, with that call's
     * Context.
     */
    private static LogDbHelper instance;

    public LogDbHelper(Context context) {
        // Opens the file at the full path from getDbPath at the version in LogDbSchema; a higher
        // version there makes SQLiteOpenHelper call onUpgrade.
        super(context, getDbPath(context), null, LogDbSchema.dbVersion);
    }

    /**
     * Synchronized so that two threads calling at the same moment still get one shared instance.
     */
    public static synchronized LogDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogDbHelper(context);
        }
        return instance;
    }

    /**
     * Resolves log.db to its absolute path in the app's private databases directory.
     */
    public static String getDbPath(Context context) {
        return context.getDatabasePath(LogDbSchema.dbName).getPath();
    }

    /**
     * 写入记录到数据库
     *
     * @param record
     * @return 是否成功写入数据库
     */
    public synchronized boolean insertRecord(CacheRecord record) {
        // A null database means getDatabase could not open it, and the method then reports false.
        SQLiteDatabase database = getDatabase(true);
        if (database != null) {
            // A record read back from the table carries its row id, so a resend of it that fails
            // again finds the existing row and is not stored twice; a record with id 0 always gets
            // a new row.
            if (record.id != 0 && queryRecord(record.id) != null) {
                LogUtil.D("DbHelper.insertCacheData() already exist!", "" + record.content);
            } else {
                LogUtil.D("DbHelper.insertCacheData() ", "" + record.content);
                // queryRecord may have closed the shared connection: open it again for the insert.
                database = getDatabase(true);
                // record.id is not written, so the new row takes the next autoincrement _ID.
                ContentValues cv = new ContentValues();
                cv.put("content_type", record.type);
                cv.put("content", record.content);
                cv.put("sending", record.sending);

                // insert returns -1 on failure, which becomes a false result.
                long result = database.insert("CACHE_DATA", null, cv);
                database.close();
                return result != -1;
            }
        }
        return false;
    }

    /**
     * 查询某条记录
     *
     * @param id 记录ID
     * @return 查询失败，返回null，否则返回一条记录
     */
    public synchronized CacheRecord queryRecord(long id) {
        SQLiteDatabase database = getDatabase(true);
        if (database == null) {
            return null;
        } else {
            Cursor cursor = null;
            CacheRecord curData = null;
            try {
                // The id is bound as a string parameter; since _ID is the primary key, at most one
                // row matches, and curData either holds it or stays null.
                String whereClause = "_ID = ?  ";
                String[] whereArgs = {id + ""};
                cursor = database.query("CACHE_DATA", LogDbColumns.columns,
                        whereClause,
                        whereArgs, null, null, null);
                while (cursor.moveToNext()) {
                    curData = new CacheRecord();
                    curData.id = cursor.getLong(cursor.getColumnIndex("_ID"));
                    curData.content = cursor.getString(cursor.getColumnIndex("content"));
                    curData.type = cursor.getInt(cursor.getColumnIndex("content_type"));
                }
            } catch (Exception e) {
                LogUtil.D("DbHelper", "" + ThrowableFormatter.format(e));
            } finally {
                if (cursor != null) {
                    cursor.close();
                    database.close();
                }
            }
            return curData;
        }
    }

    /**
     * 查询table中的日志记录
     *
     * @param type     日志类型，为空时查询所有类型的记录
     * @param sending  是否发送中
     * @return 日志记录列表
     */
    public synchronized List<CacheRecord> queryRecords(String type, boolean sending) {
        // Returns null only when the database cannot be opened; a failed query or no matching rows
        // gives an empty list instead.
        SQLiteDatabase database = getDatabase(true);
        if (database == null) {
            return null;
        } else {
            String whereClause;
            String[] whereArgs;
            List<CacheRecord> list = new ArrayList<CacheRecord>();
            Cursor cursor = null;
            try {
                // The sending column is matched against the text "1" or "0".
                String transforeSending = sending
                        ? "1"
                        : "0";
                // A null or blank type drops the type filter; for example, queryRecords(null,
                // false) selects every record whose sending is "0", whatever its type.
                if (type == null || TextUtils.isEmpty(type.trim())) {
                    whereClause = "sending =?";
                    whereArgs = new String[]{transforeSending};
                } else {
                    whereClause = "content_type =? AND  sending =?";
                    whereArgs = new String[]{type, transforeSending};
                }
                cursor = database.query("CACHE_DATA", LogDbColumns.columns,
                        whereClause,
                        whereArgs, null, null, null);
                while (cursor.moveToNext()) {
                    CacheRecord tempData = new CacheRecord();
                    tempData.id = cursor.getLong(cursor.getColumnIndex("_ID"));
                    tempData.content = cursor.getString(cursor.getColumnIndex("content"));
                    tempData.type = cursor.getInt(cursor.getColumnIndex("content_type"));
                    list.add(tempData);
                }
            } catch (Exception e) {
                LogUtil.D("DbHelper", "" + ThrowableFormatter.format(e));
            } finally {
                if (cursor != null) {
                    cursor.close();
                    database.close();
                }
            }
            return list;
        }
    }

    /**
     * 删除一条记录或者多条记录
     *
     * @param deleteCause _id数据库记录号，多个记录号以逗号分隔
     */
    public synchronized void deleteRecords(String deleteCause) {
        // A null or blank argument deletes nothing and opens no connection.
        if (deleteCause != null && !TextUtils.isEmpty(deleteCause.trim())) {
            SQLiteDatabase mDatabase = getDatabase(true);
            if (mDatabase != null) {
                try {

                    // For "3, 7" the ids are trimmed to {"3","7"} and the clause becomes " _ID in
                    // (?,?)", with one placeholder for each id.
                    if (deleteCause.contains(",")) {
                        // 每个记录号作为参数绑定，不直接拼接到SQL中
                        String[] whereArgs = deleteCause.split(",");
                        StringBuilder placeholders = new StringBuilder();
                        for (int i = 0; i < whereArgs.length; i++) {
                            whereArgs[i] = whereArgs[i].trim();
                            placeholders.append(i == 0 ? "?" : ",?");
                        }
                        String whereClause = " _ID in (" + placeholders + ")";
                        LogUtil.V("DbHelper.deleteCacheData()", "whereClause:" + whereClause);
                        mDatabase.delete("CACHE_DATA", whereClause, whereArgs);
                    } else {
                        // A single id is bound exactly as given; only the emptiness check above
                        // trims it.
                        String whereClause = " _ID=?";
                        String[] whereArgs = {deleteCause};
                        mDatabase.delete("CACHE_DATA", whereClause, whereArgs);
                    }
                } catch (Exception e) {
                    LogUtil.D("DbHelper", "" + ThrowableFormatter.format(e));
                }
                // Placed after the catch, so the connection is closed whether or not the delete
                // threw.
                mDatabase.close();
            }
        }
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created.
     */
    public void onCreate(SQLiteDatabase db) {
        LogDbSchema.createTable(db);
    }

    /**
     * Only a higher version triggers the rebuild in LogDbSchema, which drops CACHE_DATA together
     * with every cached record.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion)
            LogDbSchema.upgradeTable(db, oldVersion, newVersion);
    }

    /**
     * 获取SQLiteDatabase实例
     *
     * @param isWriteable 是否支持写操作
     * @return 返回 数据库实例
     */
    private SQLiteDatabase getDatabase(boolean isWriteable) {
        // Any exception while opening yields null instead of propagating; each caller here checks
        // for null and then returns without touching the table.
        SQLiteDatabase database = null;
        try {
            database = isWriteable ? getWritableDatabase() : getReadableDatabase();
        } catch (SQLiteException e) {
            LogUtil.D("DbHelper", "log getDatabase" + ThrowableFormatter.format(e));
        } catch (Exception e) {
        }
        return database;
    }

}
