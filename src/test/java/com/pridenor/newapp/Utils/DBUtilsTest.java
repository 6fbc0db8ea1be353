/*
 * Checks that the shared DBUtils instance inserts and updates rows in its tables, and that opens
 * nest: an inner close leaves the connection open for the outer open until its own close.
 */
package com.pridenor.newapp.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {
    @Test
    public void rowsAreKeptInTheHelpersTablesAndANestedCloseKeepsTheOuterOpen() {
        DBUtils db = DBUtils.getSharedInstance();
        db.openSQLiteDatabase(AppHost.app());
        ContentValues user = new ContentValues();
        user.put("username", "admin");
        user.put("login_status", 1);
        assertTrue(db.insert("UserInfoNewNew", null, user) != -1);

        // A second open on the same instance. Its matching close below must not close the
        // connection the outer open still uses.
        db.openSQLiteDatabase(AppHost.app());
        ContentValues status = new ContentValues();
        status.put("login_status", 0);
        assertEquals(1, db.update("UserInfoNewNew", status, "username = ?", new String[]{"admin"}));
        db.closeSQLiteDatabase();

        // This query runs after the inner close, so it succeeds only while the outer open is still
        // in force. It must see login_status 0, set by the update.
        Cursor cursor = db.rawQuery("select * from UserInfoNewNew where username = ?", new String[]{"admin"});
        assertTrue(cursor.moveToFirst());
        assertEquals(0, cursor.getInt(cursor.getColumnIndex("login_status")));
        cursor.close();
        db.closeSQLiteDatabase();
    }
}
