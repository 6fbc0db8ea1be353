/*
 * Creates and upgrades the app's SQLite database file "NewApp.db". onCreate and onUpgrade run the
 * same nine CREATE TABLE IF NOT EXISTS statements in the same order, so a fresh install and an
 * upgraded install both end up with all nine tables. Because of IF NOT EXISTS, an upgrade only
 * adds tables that are missing, and tables already on disk keep their columns and rows. Each table
 * gets an INTEGER PRIMARY KEY AUTOINCREMENT column named primary_key, and each create method
 * writes a log line after its statement.
 */
package com.pridenor.newapp.SQLite.SQLiteOpenHelper.ISQLiteOpenHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ISQLiteOpenHelper
        extends SQLiteOpenHelper {

    public ISQLiteOpenHelper(Context context) {
        // Fixes the schema version at 10: opening a database stored at version 9 calls
        // onUpgrade(db, 9, 10), while a database already at 10 calls neither onCreate nor
        // onUpgrade.
        super(context, "NewApp.db", null, 10);
    }

    public ISQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                             int version) {
        // Lets a caller choose the file name, cursor factory and version, for example to open a
        // separate file with its own version number.
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("DemoFleet", "ISQLiteOpenHelper onCreate: " );
        createUserInfo(db);
        createPush(db);
        createFollowing(db);
        createGuide(db);
        createUserInfoNew(db);
        createUserInfoNewNew(db);
        createFleetReportRecord(db);
        createFleetReportRecordNew(db);
        createPrompted(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("DemoFleet", "ISQLiteOpenHelper onUpgrade: \noldVersion: " + oldVersion + "\n" +
                "newVersion: " + newVersion);
        // 用户信息表
        createUserInfo(db);
        // 推送表
        createPush(db);
        // 关注表
        createFollowing(db);
        // 引导表
        createGuide(db);
        // 新的用户信息表
        createUserInfoNew(db);
        // 带 userid 的用户信息表
        createUserInfoNewNew(db);
        // 车队上报记录表
        createFleetReportRecord(db);
        // 新的车队上报记录表
        createFleetReportRecordNew(db);
        // 提示记录表
        createPrompted(db);
    }

    private void createUserInfo(SQLiteDatabase db){
        // Columns match the UserInfoItem fields apart from its user id; AUTOINCREMENT stops SQLite
        // from reusing the primary_key of a deleted row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "UserInfo" +
                " (" +
                "primary_key" +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "phone_number" +
                " TEXT, " +
                "login_status" +
                " INTEGER, " +
                "x_jwt" +
                " TEXT, " +
                "company_name" +
                " TEXT, " +
                "password" +
                " TEXT, " +
                "sorted_key" +
                " INTEGER, " +
                "realname" +
                " TEXT, " +
                "username" +
                " TEXT" +
                ");");
        // execSQL throws on failure, so this line is reached only after the statement succeeds,
        // including when the table already existed and nothing was created.
        Log.i("DemoFleet", "UserInfo（表）创建成功");
    }
    private void createPush(SQLiteDatabase db){
        // Holds only a TEXT unique_id per row; the column name does not make it UNIQUE, so
        // duplicate values are accepted.
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "Push" +
                " (" +
                "primary_key" +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "unique_id" +
                " TEXT" +
                ");");
        Log.i("DemoFleet", "Push（表）创建成功");
    }
    private void createFollowing(SQLiteDatabase db){
        // This table, Guide and Prompted each hold one INTEGER column besides primary_key.
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "Following" +
                " (" +
                "primary_key" +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "is_ignore" + " INTEGER" +
                ");");
        Log.i("DemoFleet", "Following（表）创建成功");
    }
    private void createGuide(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "Guide" +
                " (" +
                "primary_key" +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "is_guide" + " INTEGER" +
                ");");
        Log.i("DemoFleet", "Guide（表）创建成功");
    }
    private void createUserInfoNew(SQLiteDatabase db){
        // Same columns as UserInfo under another table name, so rows in the two tables are kept
        // apart.
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "UserInfoNew" +
                " (" +
                "primary_key" +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "phone_number" +
                " TEXT, " +
                "login_status" +
                " INTEGER, " +
                "x_jwt" +
                " TEXT, " +
                "company_name" +
                " TEXT, " +
                "password" +
                " TEXT, " +
                "sorted_key" +
                " INTEGER, " +
                "realname" +
                " TEXT, " +
                "username" +
                " TEXT" +
                ");");
        Log.i("DemoFleet", "UserInfoNew（表）创建成功");
    }
    private void createUserInfoNewNew(SQLiteDatabase db){
        // Same columns as UserInfoNew plus an INTEGER userid, so every UserInfoItem field, the
        // user id included, has a column here.
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "UserInfoNewNew" +
                " (" +
                "primary_key" +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "phone_number" +
                " TEXT, " +
                "login_status" +
                " INTEGER, " +
                "x_jwt" +
                " TEXT, " +
                "company_name" +
                " TEXT, " +
                "password" +
                " TEXT, " +
                "sorted_key" +
                " INTEGER, " +
                "realname" +
                " TEXT, " +
                "username" +
                " TEXT, " +
                "userid" +
                " INTEGER" +
                ");");
        Log.i("DemoFleet", "UserInfoNewNew（表）创建成功");
    }
    private void createFleetReportRecord(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "FleetReportRecord" +
                " (" +
                "primary_key" +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "report_id" +
                " TEXT" +
                ");");
        Log.i("DemoFleet", "FleetReportRecord（表）创建成功");
    }
    private void createFleetReportRecordNew(SQLiteDatabase db){
        // Adds userid and username next to report_id, so each stored report id can be tied to a
        // user, which FleetReportRecord cannot do.
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "FleetReportRecordNew" +
                " (" +
                "primary_key" +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "userid" + " INTEGER, " +
                "username" + " TEXT, " +
                "report_id" + " TEXT" +
                ");");
        Log.i("DemoFleet", "FleetReportRecordNew（表）创建成功");
    }
    private void createPrompted(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "Prompted" +
                " (" +
                "primary_key" +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "is_prompted" + " INTEGER" +
                ");");
        Log.i("DemoFleet", "Prompted（表）创建成功");
    }
}
