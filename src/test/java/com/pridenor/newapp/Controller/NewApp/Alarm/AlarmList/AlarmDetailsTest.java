/*
 * Opens an alarm's details from AlarmListActivity with the one-day query openAlarm builds, then
 * follows its proofs into PreviewActivity. Each test installs a ShadowMediaPlayer media-info
 * provider and a create listener that records every MediaPlayer the screens make, and must do so
 * before tapping a proof. videoSurface finds the visible video page's fake surface holder.
 * surfaceCreated fires that holder's callbacks and runs the main looper. Together they let the
 * tests check zoom, paging, a new player after the surface is recreated, a clip of unknown size,
 * and rotation.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmDetails.AlarmDetailsActivity;
import com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmDetails.Preview.PreviewActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Pins the screen to 360 by 780 dp, so layouts the tests read by child index and by swipe distance
 * do not depend on the default device size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class AlarmDetailsTest {
    private final AppHost host = new AppHost();

    /** Opens the first fatigue alarm of 京A12345 in the last day; its list of proofs. */
    private ListView openAlarm() {
        // The query AlarmRecordActivity sends: one vehicle, one type, the last day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ISerializable query = new ISerializable();
        // 86,400,000 ms is one day, so the query spans the 24 hours up to now.
        query.startTimeString = format.format(new Date(System.currentTimeMillis() - 86_400_000L));
        query.finishTimeString = format.format(new Date());
        query.registrationNumbers = new ArrayList<>(Arrays.asList("京A12345"));
        query.alarmTypes = new ArrayList<>(Arrays.asList("A20001"));
        host.start(new Intent(AppHost.app(), AlarmListActivity.class).putExtra("iSerializable", query));
        host.tap(host.find("疲劳驾驶"));

        assertEquals(AlarmDetailsActivity.class, host.top().getClass());
        String screen = host.screen();
        assertTrue(screen, screen.contains("京A12345") && screen.contains("车速：60.2km/h"));
        // Rows of the returned list are later read with getChildAt, which only reaches rows that
        // are laid out.
        return host.top().findViewById(R.id.listView);
    }

    /** The surface of the preview's shown video page. */
    private ShadowSurfaceView.FakeSurfaceHolder videoSurface() {
        ViewPager pager = host.top().findViewById(R.id.viewPager);
        ShadowSurfaceView.FakeSurfaceHolder holder = null;
        // Scans every page the pager has attached, not only the current item, because neighbouring
        // pages stay attached too. A page qualifies only when its video view is visible and its
        // surface has callbacks. The last match wins, and null comes back when none matches.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            SurfaceView surface = page.findViewById(R.id.surfaceView);
            ShadowSurfaceView.FakeSurfaceHolder pageHolder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
            if (page.findViewById(R.id.videoView).getVisibility() == View.VISIBLE && !pageHolder.getCallbacks().isEmpty()) {
                holder = pageHolder;
            }
        }
        return holder;
    }

    /** The window system creates the surface (the player's progress polling keeps the looper busy). */
    private static void surfaceCreated(ShadowSurfaceView.FakeSurfaceHolder holder) {
        // Iterates over a copy because a callback may register or remove callbacks while being
        // called.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // idle runs only the tasks already due, so delayed polling posts do not keep it from
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAlarmShowsItsProofsWhichThePreviewPagesZoomsAndPlays() {
        ListView proofs = openAlarm();
        assertEquals(2, proofs.getCount());
        // Row 0 has no play icon and row 1 has one; the test later treats row 0 as the image and
        // row 1 as the video.
        assertEquals(View.INVISIBLE, proofs.getChildAt(0).findViewById(R.id.playiv).getVisibility());
        assertEquals(View.VISIBLE, proofs.getChildAt(1).findViewById(R.id.playiv).getVisibility());

        // The media framework: a three-second 640x360 clip behind every URL.
        List<MediaPlayer> players = new ArrayList<>();
        // MediaInfo(3000, 0) gives a duration of 3000 ms and no preparation delay, so prepare
        // completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            // The size is set on each new shadow by reflection so the player reports a 640x360
            // video.
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
        host.tap(proofs.getChildAt(0).findViewById(R.id.imageRel));

        assertEquals(PreviewActivity.class, host.top().getClass());
        // The page indicator reads page 1 of the two proofs.
        assertTrue(host.screen().contains("1/2"));
        ViewPager pager = host.top().findViewById(R.id.viewPager);
        View image = pager.getChildAt(0).findViewById(R.id.imageView);
        host.tap(image); // a double tap zooms in
        host.tap(image);
        // Two taps in a row take the image from scale 1 to 2; the tolerance allows for float
        // rounding.
        assertEquals(2f, image.getScaleX(), 0.01f);

        host.swipe(pager, -250, 0); // on to the video
        assertTrue(host.screen().contains("2/2"));
        // A 250 pixel leftward swipe moves one page forward. The player is created only when the
        // surface callbacks run: one surfaceCreated yields exactly one player, playing and
        // looping.
        ShadowSurfaceView.FakeSurfaceHolder holder = videoSurface();
        surfaceCreated(holder);
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertTrue(players.get(0).isLooping());

        // The app goes to the background and back: the surface is destroyed and made again. The
        // first player is released and a new one plays.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceDestroyed(holder);
        }
        surfaceCreated(holder);
        assertEquals(2, players.size());
        // END is the state a released MediaPlayer reaches, so this shows the first player was
        // released, not only paused or stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());
        // Tapping xxRel leaves the preview and returns to the details screen.
        host.tap(host.top().findViewById(R.id.xxRel));
        assertEquals(AlarmDetailsActivity.class, host.top().getClass());
    }

    @Test
    public void aVideoOfNoKnownSizePlaysAndARotatedPreviewKeepsItsPages() {
        ListView proofs = openAlarm();
        // The media framework: a clip whose video size is not known yet.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // No size fields are set, so these players keep the shadow's default video size.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Tapping the second proof opens the preview already on the video page, 2/2.
        host.tap(proofs.getChildAt(1).findViewById(R.id.imageRel));
        assertTrue(host.screen().contains("2/2"));
        surfaceCreated(videoSurface());
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());

        // Rotation recreates PreviewActivity. The new instance must restore the current page and
        // build a new surface, which is why a second player appears after the next surfaceCreated.
        host.rotate();
        assertEquals(PreviewActivity.class, host.top().getClass());
        assertTrue(host.screen().contains("2/2"));
        surfaceCreated(videoSurface());
        assertEquals(2, players.size());
        assertTrue(players.get(1).isPlaying());
        host.tap(host.top().findViewById(R.id.xxRel));
        assertEquals(AlarmDetailsActivity.class, host.top().getClass());
    }
}
