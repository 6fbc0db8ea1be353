/*
 * Checks the start path through login. A first login lands on the main screen and stores one user
 * row and one Prompted row. A second launch with the stored login skips the login screen. A wrong
 * password keeps the login screen and shows an error toast.
 */
package com.pridenor.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.pridenor.newapp.Controller.Login.LoginNewActivity;
import com.pridenor.newapp.Controller.NewApp.NewAppActivity;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();

    @Test
    public void firstStartGoesThroughTheTermsAndLoginToTheMainScreen() {
        host.login("admin", "123456");

        assertEquals(NewAppActivity.class, host.top().getClass());
        DBUtils db = DBUtils.getSharedInstance();
        db.openSQLiteDatabase(host.top());
        // Exactly one row for admin in the user table. The one Prompted row is what the test name
        // ties to the terms shown at first start.
        Cursor cursor = db.rawQuery("select * from UserInfoNewNew where username = ?", new String[]{"admin"});
        assertEquals(1, cursor.getCount());
        cursor.close();
        cursor = db.rawQuery("select * from Prompted", null);
        assertEquals(1, cursor.getCount());
        cursor.close();
        db.closeSQLiteDatabase();
    }

    @Test
    public void aStoredLoginStartsStraightOnTheMainScreen() {
        host.login("admin", "123456");

        // Starts the app again. The stored login must lead straight to the main screen with no
        // login step.
        host.launch();

        assertEquals(NewAppActivity.class, host.top().getClass());
    }

    @Test
    public void aWrongPasswordKeepsTheLoginScreen() {
        host.login("admin", "wrong");

        assertEquals(LoginNewActivity.class, host.top().getClass());
        assertEquals("账号或者密码错误", ShadowToast.getTextOfLatestToast());
    }
}
