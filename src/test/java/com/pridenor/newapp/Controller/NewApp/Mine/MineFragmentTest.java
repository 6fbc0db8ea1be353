/*
 * Tests the mine tab's header, its menu entries and the quit action after a real login. The header
 * test compares the avatar request through MineTab.shows. It then taps each menu title in turn,
 * checks the screen that opens, and finishes it to get back to the main activity before the next
 * title. The quit test checks that the main screen finishes and that the login screen prefills the
 * stored username. The last test checks the fallback avatar for an account without one.
 */
package com.pridenor.newapp.Controller.NewApp.Mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.Login.LoginNewActivity;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Guide.GuideActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.CustomerService.CustomerServiceActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.Feedback.FeedbackActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.Following.FollowingActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews.HistoricalNewsActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.History.HistoryActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.SwitchAccounts.SwitchAccountsActivity;
import com.pridenor.newapp.Controller.NewApp.NewAppActivity;
import com.pridenor.newapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // the whole menu on screen
public class MineFragmentTest {
    private final AppHost host = new AppHost();

    /**
     * Reads from whatever activity is on top, so it is only meaningful while the main screen shows
     * the mine tab.
     */
    private ImageView avatar() {
        return host.top().findViewById(R.id.draweeView);
    }

    @Test
    public void theHeaderShowsTheUserAndEachEntryOpensItsScreen() {
        MineTab.open(host, "admin", "123456");

        assertTrue(host.screen().contains("李管理"));
        // The expected URL is built from the backend's reported base URL plus the account's avatar
        // path, so the check follows whatever base URL the backend uses.
        assertTrue(MineTab.shows(avatar(), AppHost.backend().baseUrl() + "/files/avatar/admin.jpg"));
        // titles and screens are parallel arrays: entry i is tapped and must open screens[i], so
        // adding an entry means changing both arrays together.
        String[] titles = {"联系客服", "历史视频回调", "历史消息", "我的关注", "问题反馈", "新手引导", "切换账号"};
        Class<?>[] screens = {CustomerServiceActivity.class, HistoryActivity.class, HistoricalNewsActivity.class,
                FollowingActivity.class, FeedbackActivity.class, GuideActivity.class, SwitchAccountsActivity.class};
        for (int i = 0; i < titles.length; i++) {
            host.click(host.find(titles[i]));
            // The title is the assertion message, so a failure names the entry that opened the
            // wrong screen.
            assertEquals(titles[i], screens[i], host.top().getClass());
            // Finishing and pumping returns to NewAppActivity; without it the next find would
            // search the opened screen instead of the menu.
            host.top().finish();
            host.pump();
            assertEquals(NewAppActivity.class, host.top().getClass());
        }
    }

    @Test
    public void quitClosesTheAppScreensAndOffersTheStoredAccount() {
        MineTab.open(host, "admin", "123456");
        NewAppActivity main = (NewAppActivity) host.top();

        host.click(R.id.quitRel);

        assertTrue(main.isFinishing());
        assertEquals(LoginNewActivity.class, host.top().getClass());
        // The username field of the new login screen holds the account that was just logged in.
        assertEquals("admin", ((EditText) host.top().findViewById(R.id.usernameet)).getText().toString());
    }

    @Test
    public void aUserWithoutAvatarGetsTheDefaultOne() {
        MineTab.open(host, "sampleuser", "PASSWORD_PLACEHOLDER"); // no documentId: the URL lookup fails
       

        assertTrue(MineTab.shows(avatar(), "res://" + host.top().getPackageName() + "/" + R.drawable.unuser));
    }
}
