/*
 * Robolectric tests for accident reporting; before each test a user logs in and the accident
 * report list is opened. One test posts a report with a vehicle picked from a popup and checks
 * that it is placed first. Another checks that submit is clickable only while vehicle, driver and
 * contact are all filled. The last opens a report's detail from a thumbnail and checks the media
 * strip, the looping video and the switch to an image.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.AccidentReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Mine.AccidentReport.AccidentReportDetail.AccidentReportDetailActivity;
import com.pridenor.newapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // the whole first page on screen
public class AccidentReportTest {
    private final AppHost host = new AppHost();

    /** Logs in and opens the accident list as the notification screen's 事故 entry does. */
    @Before
    public void openTheAccidentList() {
        host.login("admin", "123456");
        // The list is started from the logged-in top activity rather than the application context.
        host.start(new Intent(host.top(), AccidentReportListActivity.class));
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void aReportPostedWithAVehicleFromThePopupTopsTheList() {
        // Rows are found by their numbered titles. Before posting, the first row holds the
        // existing report's plate.
        assertEquals("京A23456", ((TextView) host.row(host.find("事故车辆1")).findViewById(R.id.vehiidnotv)).getText().toString());
        host.click(R.id.addAccidentReportb);

        // Picking a vehicle in the popup closes the popup and fills the plate, driver and contact
        // fields from that vehicle.
        host.click(R.id.selectCarRel);
        host.clickRow(host.find("京C45678"));
        assertNull(host.popup());
        assertEquals("京C45678", text(R.id.selectCaret));
        assertEquals("刘洋", text(R.id.nameet));
        assertEquals("13910000204", text(R.id.contactet));
        host.click(R.id.submitb);
        // Confirming the success dialog returns to the list.
        host.click(host.find("好的"));

        assertEquals(AccidentReportListActivity.class, host.top().getClass());
        // The new report is now first and the earlier one second, so the list shows the newest
        // report first.
        assertEquals("京C45678", ((TextView) host.row(host.find("事故车辆1")).findViewById(R.id.vehiidnotv)).getText().toString());
        assertEquals("京A23456", ((TextView) host.row(host.find("事故车辆2")).findViewById(R.id.vehiidnotv)).getText().toString());
    }

    @Test
    public void submitIsOnlyEnabledWithVehicleDriverAndContact() {
        host.click(R.id.addAccidentReportb);
        assertFalse(host.view(R.id.submitb).isClickable());
        host.type(R.id.selectCaret, "京C45678");
        host.type(R.id.nameet, "刘洋");
        // Vehicle and driver alone are not enough. The contact enables submit, and clearing the
        // name disables it again, so the check reruns whenever a field changes.
        assertFalse(host.view(R.id.submitb).isClickable());
        host.type(R.id.contactet, "13910000204");
        assertTrue(host.view(R.id.submitb).isClickable());
        host.type(R.id.nameet, "");
        assertFalse(host.view(R.id.submitb).isClickable());
    }

    @Test
    public void theDetailShowsTheThumbnailStripAndLoopsAVideoOrShowsAnImage() {
        String video = "http://127.0.0.1:" + AppHost.BACKEND_PORT + "/files/accident/1_2.mp4";
        // The video URL is registered with ShadowMediaPlayer as 10,000 ms media, so a player can
        // be prepared with it without a real file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(10000, -1));
        List<MediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created from here on is recorded, so the test can count and inspect
        // them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // 京A23456's accident holds an image and a video; its second thumbnail is tapped
        host.click(host.row(host.find("京A23456")).findViewById(R.id.imageRel2));

        assertEquals(AccidentReportDetailActivity.class, host.top().getClass());
        GridView strip = (GridView) host.view(R.id.gridView);
        assertEquals(2, strip.getAdapter().getCount());
        assertEquals(View.VISIBLE, host.view(R.id.videoView).getVisibility());
        assertEquals(View.INVISIBLE, host.view(R.id.imageView).getVisibility());
        // After surfaces are created, exactly one player must exist, set to the registered URL and
        // looping.
        host.createSurfaces();
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(video), ((ShadowMediaPlayer) Shadow.extract(players.get(0))).getDataSource());
        assertTrue(players.get(0).isLooping());

        // Tapping the first thumbnail swaps visibility: the image is shown and the video hidden.
        host.clickRow(strip.getChildAt(0));
        assertEquals(View.VISIBLE, host.view(R.id.imageView).getVisibility());
        assertEquals(View.INVISIBLE, host.view(R.id.videoView).getVisibility());
    }
}
