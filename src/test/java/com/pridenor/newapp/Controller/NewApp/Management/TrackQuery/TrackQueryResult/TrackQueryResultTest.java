/*
 * Robolectric tests for the track result screen. open() builds the same ISerializable query the
 * query screen sends, starts TrackQueryResultActivity with it, and waits until the point list and
 * the single replay marker are ready. Helpers read the replay marker, the polyline points, the
 * play/pause icon resource and each row's GPS time, so the tests can compare list, polyline and
 * markers. The first test adds extra backend points to check paging and the start and end
 * overlays. The second drives the replay by advancing the clock. closeAll runs after each test and
 * closes the opened screens.
 */
package com.pridenor.newapp.Controller.NewApp.Management.TrackQuery.TrackQueryResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackQueryResultTest {
    /**
     * Milliseconds per minute, used for the query window and the added GPS times.
     */
    private static final long MINUTE = 60_000;
    private final AppHost host = new AppHost();
    /**
     * Formats both the query bounds and the gpsTime strings of the added points, so the list's
     * strings can be compared with the backend's directly.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private ListView points;
    private AMap map;

    @After
    public void closeScreens() {
        host.closeAll();
    }

    /** Opens the result as the query screen does, for 京A12345 over the last three hours, and waits for the track. */
    private void open(int expectedPoints) {
        ISerializable query = new ISerializable();
        query.registrationNumber = "京A12345";
        // The window runs from 180 minutes back to 60 minutes ahead, so every point added or
        // already present in the last 100 minutes falls inside it.
        query.startTime = format.format(new Date(System.currentTimeMillis() - 180 * MINUTE));
        query.finishTime = format.format(new Date(System.currentTimeMillis() + 60 * MINUTE));
        query.speed = 1;
        host.start(new Intent(AppHost.app(), TrackQueryResultActivity.class).putExtra("iSerializable", query));
        points = host.top().findViewById(R.id.listView);
        map = ((MapView) host.top().findViewById(R.id.map)).getMap();
        // Both conditions must hold: the list has every expected point, and exactly one marker is
        // on screen. The helpers below read that marker at index 0 as the replay marker.
        host.until(() -> points.getCount() == expectedPoints && map.getMapScreenMarkers().size() == 1);
    }

    private LatLng replayMarker() {
        return map.getMapScreenMarkers().get(0).getPosition();
    }

    private LatLng point(int index) {
        return map.getPolylines().get(0).getPoints().get(index);
    }

    /**
     * Reads which drawable resource the control button's background was created from, so tests can
     * compare it with R.drawable.play or R.drawable.pause.
     */
    private int controlIcon() {
        return shadowOf(host.top().findViewById(R.id.controliv).getBackground()).getCreatedFromResId();
    }

    private String gpsTime(int row) {
        return ((TrackQueryResultItemData) points.getAdapter().getItem(row)).gpsTime;
    }

    @Test
    public void theTrackIsPagedFromTheLastPointUntilAnEmptyPageAndDrawnWithItsEnds() throws Exception {
        // 200 points (one page of the stand-in) before the 40 the vehicle has in the last 41 minutes
        JSONObject track = AppHost.backend().table("trajectories").get(0);
        JSONArray all = new JSONArray();
        // There are 200 points, 15 seconds apart, starting 100 minutes ago. The last one is 199×15
        // s = 49.75 minutes later, that is 50.25 minutes ago, which is still before the 40
        // existing points. Latitude climbs 0.0005 per point, from 39.8 to 39.8995.
        long first = System.currentTimeMillis() - 100 * MINUTE;
        for (int i = 0; i < 200; i++) {
            all.put(new JSONObject().put("gpsTime", format.format(new Date(first + i * 15_000))).put("lat", 39.8 + i * 0.0005).put("lng", 116.3).put("speed", 40).put("angle", 0));
        }
        // The existing points are appended after the new ones, so the combined array stays in time
        // order and index 200 is the first existing point.
        JSONArray seeded = track.getJSONArray("points");
        for (int i = 0; i < seeded.length(); i++) {
            all.put(seeded.get(i));
        }
        track.put("points", all);

        // 240 = 200 added + 40 existing. The screen therefore has to load beyond a single
        // 200-point page to reach the count.
        open(240);

        // Rows are chronological: row 0 is the oldest added point, row 200 the first existing
        // point and row 239 the last existing point.
        assertEquals(all.getJSONObject(0).getString("gpsTime"), gpsTime(0));
        assertEquals(all.getJSONObject(200).getString("gpsTime"), gpsTime(200));
        assertEquals(seeded.getJSONObject(39).getString("gpsTime"), gpsTime(239));
        assertEquals(240, map.getPolylines().get(0).getPoints().size());
        // Overlay 0 sits on the polyline's first point and overlay 1 on its last (index 239).
        assertEquals(point(0), map.getMultiPointOverlays().get(0).getItems().get(0).getLatLng());
        assertEquals(point(239), map.getMultiPointOverlays().get(1).getItems().get(0).getLatLng());
    }

    @Test
    public void theReplayPausesResumesEndsInThreeSecondsAndAPickedPointStopsIt() {
        open(40);
        // Before play starts, the marker sits on the first point and the button shows the play
        // icon.
        assertEquals(point(0), replayMarker());
        assertEquals(R.drawable.play, controlIcon());

        host.click(R.id.controliv);
        assertEquals(R.drawable.pause, controlIcon());
        // One simulated second of playback moves the marker off point 0. Pausing then freezes it,
        // which another second of waiting confirms.
        host.advance(1000);
        LatLng paused = replayMarker();
        assertNotEquals(point(0), paused);
        host.click(R.id.controliv);
        assertEquals(R.drawable.play, controlIcon());
        host.advance(1000);
        assertEquals(paused, replayMarker());

        host.click(R.id.controliv);
        // Resuming for 2.1 s brings total play time past three seconds (1 + 2.1). By then the
        // replay has reached point 39, the last of 40, and the icon is back to play.
        host.advance(2100);
        assertEquals(point(39), replayMarker());
        assertEquals(R.drawable.play, controlIcon());

        // Playing again from the end starts over, so after 0.5 s the marker has left point 39.
        host.click(R.id.controliv); // once more from the start
        host.advance(500);
        assertNotEquals(point(39), replayMarker());
        // Picking row 10 stops the replay. The marker jumps to polyline point 10, the icon shows
        // play, row 10 is flagged selected, and a further second leaves the marker there.
        host.clickRow(points, 10);
        assertEquals(point(10), replayMarker());
        assertEquals(R.drawable.play, controlIcon());
        assertTrue(((TrackQueryResultItemData) points.getAdapter().getItem(10)).isSelected);
        host.advance(1000);
        assertEquals(point(10), replayMarker());
    }
}
