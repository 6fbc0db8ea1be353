/*
 * Drives LoginActivity through AppHost. login starts a fresh instance, types both fields and taps
 * the login button, and text reads a TextView from whichever activity is on top. One test expects
 * NewAppActivity, both ids stored on the IApplication singleton, and the credentials pre-filled on
 * the next start. The other expects the login screen to stay on top after the toast.
 */
package com.pridenor.newapp.Controller.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older login screen, started by intent: it sends the password as typed (no type). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final AppHost host = new AppHost();

    private void login(String username, String password) {
        host.start(new Intent(AppHost.app(), LoginActivity.class));
        host.type(R.id.usernameet, username);
        host.type(R.id.passwordet, password);
        host.click(R.id.loginb);
    }

    /**
     * Reads from host.top(), so after a login that opens another screen it looks in that screen,
     * not in LoginActivity.
     */
    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void loggingInOpensTheMainScreenAsThatUserAndTheNextStartFillsInTheLogin() {
        login("admin", "123456");

        // The ids are read only after the main screen shows up in the screen text, because the
        // login reply can arrive after the click returns.
        host.waitFor("[NewAppActivity]");
        assertEquals(1, IApplication.getInstance().userId); // the Mine tab and the push registration read it
        assertEquals(1, IApplication.getInstance().companyId);

        host.start(new Intent(AppHost.app(), LoginActivity.class));
        assertEquals("admin", text(R.id.usernameet));
        assertEquals("123456", text(R.id.passwordet));
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginScreen() {
        login("admin", "wrong");

        host.waitFor("[toast] 登录失败");
        assertEquals(LoginActivity.class, host.top().getClass());
    }
}
