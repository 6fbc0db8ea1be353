/*
 * Robolectric tests of the historical-messages screen, each starting from a login as admin and a
 * tap through the mine tab, which the @Before step checks lands on HistoricalNewsActivity. One
 * test opens an announcement row and checks that the detail screen repeats that row's title,
 * content and time. The other opens a risk-alert row and checks the vehicle data passed to the
 * risk detail in the "iSerializable" extra.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews.NewsAnnouncement.NewsAnnouncementDetails.NADActivity;
import com.pridenor.newapp.Controller.NewApp.Push.Activity.PushRiskDetailActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // the whole mine menu on screen
public class HistoricalNewsTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own host and its
     * own login.
     */
    private final AppHost host = new AppHost();

    /** Logs in and opens 历史消息 from the mine tab. */
    @Before
    public void openHistoricalNews() {
        host.login("admin", "123456");
        host.click(R.id.rbMine);
        host.clickRow(host.find("历史消息"));
        assertEquals(HistoricalNewsActivity.class, host.top().getClass());
    }

    @Test
    public void aNoticeFromTheAnnouncementsOpensWithItsTitleTimeAndContent() {
        host.clickRow(host.find("消息公告"));
        // The time is read from the list row before the tap, so the detail's time is compared with
        // what the list showed rather than with a fixed string.
        String time = ((TextView) host.row(host.find("安全课堂上新")).findViewById(R.id.timetv)).getText().toString();
        host.clickRow(host.find("安全课堂上新"));

        assertEquals(NADActivity.class, host.top().getClass());
        assertEquals("安全课堂上新", ((TextView) host.view(R.id.newsTitletv)).getText().toString());
        assertEquals("新一期《防御性驾驶》安全课堂已上线，欢迎学习。", ((TextView) host.view(R.id.newsContenttv)).getText().toString());
        assertEquals(time, ((TextView) host.view(R.id.newsTimetv)).getText().toString());
    }

    @Test
    public void aRiskAlertRowOpensTheRiskDetailOfItsVehicle() {
        host.clickRow(host.find("风险提醒"));
        host.clickRow(host.find("京E56789 发生前向碰撞预警"));

        assertEquals(PushRiskDetailActivity.class, host.top().getClass());
        // The detail screen is checked through the extra it was started with, not through its
        // labels.
        ISerializable sent = (ISerializable) host.top().getIntent().getSerializableExtra("iSerializable");
        assertEquals("京E56789", sent.registrationNumber);
        assertEquals("013800001005", sent.deviceNumber);
        // riskType is an object field, so the expected value is boxed and compared with equals.
        assertEquals(Integer.valueOf(3), sent.riskType);
    }
}
