/*
 * Tests switching between two stored accounts. Setup logs in as demo, quits, then logs in as
 * admin, so the switch list holds both accounts. Each test then opens the switch screen from the
 * mine tab. One test switches to demo and checks the global username and the header. The other
 * first rewrites demo's stored password in the local database, so the switch's login fails and
 * admin stays current.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.SwitchAccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.NewApp.NewAppActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // the whole mine menu on screen
public class SwitchAccountsTest {
    private final AppHost host = new AppHost();

    /**
     * Types both fields, taps selectedRel and then the login button, in that order.
     */
    private void login(String username, String password) {
        host.type(R.id.usernameet, username);
        host.type(R.id.passwordet, password);
        host.click(R.id.selectedRel);
        host.click(R.id.loginb);
    }

    /** demo logs in and quits, then admin logs in: both accounts are stored. */
    @Before
    public void twoStoredAccountsWithAdminLoggedIn() {
        host.launch();
        // The 同意 button is tapped before anything else on the freshly launched screen.
        host.click(host.find("同意"));
        host.click(R.id.switchtv);
        login("demo", "654321");
        host.click(R.id.rbMine);
        // Quitting returns to the login screen, where the second login happens.
        host.click(R.id.quitRel);
        login("admin", "123456");
    }

    private void openSwitchAccounts() {
        host.click(R.id.rbMine);
        host.clickRow(host.find("切换账号"));
        assertEquals(SwitchAccountsActivity.class, host.top().getClass());
        // admin, the current account, must be listed before any row is tapped.
        assertNotNull(host.find("admin"));
    }

    @Test
    public void switchingLogsInAsTheChosenAccountAndReopensTheMainScreen() {
        openSwitchAccounts();
        host.clickRow(host.find("demo"));

        assertEquals(NewAppActivity.class, host.top().getClass());
        // The global application state holds the new username after the switch.
        assertEquals("demo", IApplication.getInstance().username);
        host.click(R.id.rbMine);
        assertNotNull(host.find("王演示"));
    }

    @Test
    public void aFailedLoginKeepsTheCurrentAccount() {
        DBUtils db = DBUtils.getSharedInstance();
        db.openSQLiteDatabase(host.top());
        ContentValues changed = new ContentValues();
        changed.put("password", "changed-elsewhere");
        // Rewrites demo's stored password in the UserInfoNewNew table, so the switch sends a
        // password that does not match.
        db.update("UserInfoNewNew", changed, "username = ?", new String[]{"demo"});
        // The database is closed before the UI flow continues.
        db.closeSQLiteDatabase();

        openSwitchAccounts();
        host.clickRow(host.find("demo"));

        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(SwitchAccountsActivity.class, host.top().getClass());
        // admin remains the logged-in account after the failed attempt.
        assertEquals("admin", IApplication.getInstance().username);
    }
}
