/*
 * Keeps one process-wide database connection from ISQLiteOpenHelper and counts opens against
 * closes. The query and write methods work only while that connection is open, and throw
 * IllegalStateException otherwise. Every method that touches the count or the connection is
 * synchronized on the shared instance, so both change under one lock.
 */
package com.pridenor.newapp.Utils.DBUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridenor.newapp.SQLite.SQLiteOpenHelper.ISQLiteOpenHelper.ISQLiteOpenHelper;

/**
 * One shared NewApp.db. openSQLiteDatabase and closeSQLiteDatabase are counted, so a close that
 * pairs with a nested open leaves the database open for the outer caller.
 */
public class DBUtils {

    private static final DBUtils sharedInstance = new DBUtils();

    private Context context;
    private ISQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    private DBUtils() {
    }

    public static DBUtils getSharedInstance() {
        return sharedInstance;
    }

    public synchronized void openSQLiteDatabase(Context context) {
        // A different application context, compared by identity, replaces the helper and restarts
        // the count at zero.
        if (helper == null || this.context != context.getApplicationContext()) {
            this.context = context.getApplicationContext();
            helper = new ISQLiteOpenHelper(this.context);
            database = null;
            openCount = 0;
        }
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        openCount++;
    }

    public synchronized void closeSQLiteDatabase() {
        // Extra closes stop at zero. For example, open, open, close leaves a count of 1 with the
        // database still open; the next close reaches 0 and closes it.
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }

    public synchronized Cursor rawQuery(String sql, String[] selectionArgs) {
        return database().rawQuery(sql, selectionArgs);
    }

    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        return database().insert(table, nullColumnHack, values);
    }

    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database().update(table, values, whereClause, whereArgs);
    }

    private SQLiteDatabase database() {
        // This also rejects a connection that was closed elsewhere, so callers get
        // IllegalStateException instead of a call on a closed database.
        if (database == null || !database.isOpen()) {
            throw new IllegalStateException("openSQLiteDatabase must be called first");
        }
        return database;
    }
}
