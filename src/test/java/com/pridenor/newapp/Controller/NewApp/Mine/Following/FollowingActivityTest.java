/*
 * Robolectric tests for the followed-vehicles list opened from the Mine tab. The first test
 * dismisses the one-time reminder with its do-not-remind option and unfollows the first row. It
 * then opens another row's risk detail and checks the list after coming back, and that the
 * reminder stays away on reopening. The second test removes a follow through
 * AttentionDeleteAsyncLoader behind the screen's back. Unfollowing the same row in the UI then
 * fails with a toast and leaves the row in place.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.Following;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.NewApp.Mine.MineTab;
import com.pridenor.newapp.Controller.NewApp.Push.Activity.PushRiskDetailActivity;
import com.pridenor.newapp.Serializable.ISerializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // the whole menu on screen
public class FollowingActivityTest {
    private final AppHost host = new AppHost();

    private void openFollowing() {
        MineTab.open(host, "admin", "123456");
        host.click(host.find("我的关注"));
    }

    @Test
    public void theFollowedVehiclesCanBeUnfollowedAndOpenTheirRiskDetail() {
        openFollowing();
        assertTrue(host.screen().contains("特别关注提示"));
        // Ticking do-not-remind before closing the reminder is what keeps it away in the final
        // check.
        host.click(host.find("下次不再提醒"));
        host.click(host.find("知道了"));
        assertTrue(host.screen().contains("京A12345"));
        assertTrue(host.screen().contains("京E56789"));
        assertTrue(host.screen().contains("京H89012"));

        // find picks the first matching button, which belongs to the first row.
        host.click(host.find("取消关注")); // the first row's
        host.click(host.find("确定"));
        assertFalse(host.screen().contains("京A12345"));

        host.click(host.find("京E56789"));
        assertEquals(PushRiskDetailActivity.class, host.top().getClass());
        // The detail receives the chosen plate in the iSerializable extra.
        assertEquals("京E56789", ((ISerializable) host.top().getIntent().getSerializableExtra("iSerializable")).registrationNumber);
        host.top().finish();
        host.pump(); // back on the list, reloaded from the server
        assertFalse(host.screen().contains("京A12345"));
        assertTrue(host.screen().contains("京E56789"));

        // Closing the list returns to the Mine tab so the entry can be opened again.
        host.top().finish();
        host.pump();
        host.click(host.find("我的关注"));
        assertFalse(host.screen().contains("特别关注提示")); // not reminded again
    }

    @Test
    public void aFailedUnfollowKeepsTheRowAndSaysSo() {
        openFollowing();
        host.click(host.find("知道了"));
        // Meanwhile the same user unfollows it on another phone.
        new AttentionDeleteAsyncLoader().load("", IApplication.getInstance().x_jwt, "京A12345", new AttentionDeleteAsyncLoader.Callback() {
            public void success(String token, String message, String data) {
            }

            public void failure(String message) {
            }

            public void error(String message) {
            }
        });
        // Pumping lets that delete finish before the UI tries its own.
        host.pump();

        host.click(host.find("取消关注"));
        host.click(host.find("确定"));

        // The UI delete now fails, a toast says so, and the row stays on screen.
        assertEquals("取消关注失败", ShadowToast.getTextOfLatestToast());
        assertTrue(host.screen().contains("京A12345"));
    }
}
