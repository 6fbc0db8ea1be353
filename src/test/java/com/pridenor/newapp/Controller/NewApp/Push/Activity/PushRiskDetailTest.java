/*
 * Tests the risk detail screen reached by tapping a home list row after login. openDetail picks
 * the row and text reads a TextView on the top screen. ask sends its own GET or POST with the
 * current token and a plate, so tests can check server state apart from what the screen shows. The
 * tests cover the evidence list and video preview, the track list with its map marker and online
 * state, following and unfollowing, and the drivers' call list. They also cover recording and
 * sending a voice message and requesting a snapshot.
 */
package com.pridenor.newapp.Controller.NewApp.Push.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.PreviewVideo.PreviewVideoActivity;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.Snap.SnapActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** The risk detail as the home list opens it: evidence, track, online state, follow, calls, voice, snapshot. */
@RunWith(RobolectricTestRunner.class)
public class PushRiskDetailTest {
    /**
     * Not final because the evidence test replaces it with a host running on an edited seed before
     * logging in.
     */
    private AppHost host = new AppHost();

    /** Logs in and taps the home row (0 京A12345, followed; 2 京B34567, not followed). */
    private void openDetail(int homeRow) {
        host.login("admin", "123456");
        ((ListView) host.top().findViewById(R.id.listView)).performItemClick(null, homeRow, homeRow);
        // The row index passed to performItemClick also serves as the id, and the pump lets the
        // detail screen open before its class is checked.
        host.pump();
        assertEquals(PushRiskDetailActivity.class, host.top().getClass());
    }

    private String text(int id) {
        // Reads from the top activity, so it must be called while the detail screen is on top.
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /** What the stand-in answers now, asked as another client of the same account. */
    private String ask(String path, String plate, boolean post) {
        Map<String, Object> parameters = new HashMap<>();
        // The request carries the app's current x_jwt, so it acts for the same logged-in account
        // as the screen.
        parameters.put("x_jwt", IApplication.getInstance().x_jwt);
        parameters.put("vehiidno", plate);
        // A one-element array lets the anonymous callback store its result; answer[0] is returned
        // right after GET or POST, so the method returns null unless the callback ran before that
        // call returned.
        String[] answer = new String[1];
        NetworkUtils.Callback callback = new NetworkUtils.Callback() {
            public void success(String token, String message, String data) { answer[0] = data; }
            // Failures and errors come back as prefixed strings, so an assertEquals against
            // expected data fails and shows the message.
            public void failure(String message) { answer[0] = "failure " + message; }
            public void error(String message) { answer[0] = "error " + message; }
        };
        // The app's own helper builds the full URL, so the request reaches the same backend as the
        // screen.
        String url = CommonUtils.getInstance().URLString(path);
        if (post) {
            NetworkUtils.getInstance().POST(url, parameters, callback);
        } else {
            NetworkUtils.getInstance().GET(url, parameters, callback);
        }
        return answer[0];
    }

    @Test
    public void theEvidenceListShowsImagesAndVideosAndPreviewVideoPlaysOne() throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        // Only the first vehicle in the seed is changed; the edited JSON is then written to a temp
        // file for a new host.
        seed.getJSONArray("vehicles").getJSONObject(0).put("devType", 0); // a terminal whose videos play slowed
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        // The host is replaced before openDetail, since the login has to run against the edited
        // data.
        host = new AppHost(file);
        openDetail(0);

        // The header count and the adapter's row count minus header views must both be 4.
        assertEquals("4条", text(R.id.totalCounttv));
        ListView evidence = host.top().findViewById(R.id.listView);
        assertEquals(4, evidence.getAdapter().getCount() - evidence.getHeaderViewsCount());
        // The third row (视线脱离): two pictures and a video, the video first.
        View row = evidence.getAdapter().getView(evidence.getHeaderViewsCount() + 2, null, evidence);
        // Only the time label's fixed suffix is checked, since a timestamp comes before it.
        assertTrue(((TextView) row.findViewById(R.id.createTimetv)).getText().toString().endsWith(" 发生以下行为"));
        assertEquals("视线脱离", ((TextView) row.findViewById(R.id.alarmNametv1)).getText().toString());
        // The play icon shows only on the first slot, the video; the second slot is a picture, and
        // its icon is INVISIBLE rather than GONE, so the slot keeps its space.
        assertEquals(View.VISIBLE, row.findViewById(R.id.playImageView1).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.playImageView2).getVisibility());

        // Tapping the first image, the slot the play icon marks as a video, opens the preview.
        host.click(row.findViewById(R.id.imageView1));
        assertEquals(PreviewVideoActivity.class, host.top().getClass());
        String url = ((ISerializable) host.top().getIntent().getSerializableExtra("iSerializable")).proofUrl;
        // Only the URL's ending is checked, since the part before it comes from the backend.
        assertTrue(url, url.endsWith("/files/proof/1003_3.h264"));
        assertTrue(host.screen().contains("历史视频回调"));
    }

    @Test
    public void theTrackListShowsAddressesTheOnlineStateAndTheMarkerFollowsTheChosenPoint() {
        openDetail(0);

        // The online state, driving time and description are read straight from the header labels
        // once the detail opens.
        assertEquals("在线", text(R.id.onlineStatustv));
        assertEquals("185分钟", text(R.id.drivingTimetv));
        assertEquals("最近半小时内发生的风险行为明细及证据", text(R.id.destv));
        ListView track = host.top().findViewById(R.id.travel_listView);
        // 40 track points: the list count and the map polyline's point count must agree.
        assertEquals(40, track.getCount());
        View first = track.getAdapter().getView(0, null, track);
        // The description is read only after a pump, so text the row fills in later has arrived.
        host.pump();
        assertEquals("北京市东城区王府井大街附近 行驶 总时长 60秒", ((TextView) first.findViewById(R.id.desctv)).getText().toString());

        MapView map = host.top().findViewById(R.id.map);
        assertEquals(40, map.getMap().getPolylines().get(0).getPoints().size());
        // The first screen marker follows the chosen point; its title carries the point's data as
        // JSON text, which is checked by substring.
        Marker marker = map.getMap().getMapScreenMarkers().get(0);
        // Before any tap the marker sits on the first point, latitude 39.906, compared with a 1e-9
        // tolerance on the double.
        assertEquals(39.906, marker.getPosition().latitude, 1e-9);
        assertTrue(marker.getTitle(), marker.getTitle().contains("\"speed\":35"));

        track.performItemClick(null, 12, 12); // a stop
        // The marker is looked up again after each tap instead of reusing the earlier reference.
        marker = map.getMap().getMapScreenMarkers().get(0);
        assertEquals(39.908843, marker.getPosition().latitude, 1e-9);
        assertTrue(marker.getTitle(), marker.getTitle().contains("\"speed\":0"));
        View stop = track.getAdapter().getView(12, null, track);
        host.pump();
        // The stopped row's description says 停车 with its duration instead of 行驶.
        assertTrue(((TextView) stop.findViewById(R.id.desctv)).getText().toString().contains(" 停车 总时长 60秒"));

        track.performItemClick(null, 11, 11); // moving again: the title has the point's own speed
        marker = map.getMap().getMapScreenMarkers().get(0);
        assertTrue(marker.getTitle(), marker.getTitle().contains("\"speed\":59.1"));
    }

    @Test
    public void theFollowToggleAddsAndDeletesTheFollow() {
        openDetail(2);
        assertEquals("特别关注", text(R.id.followingtv));

        // Each toggle is checked twice: on the label, and through ask on the exist endpoint, which
        // answers "true" or "false".
        host.click(R.id.followingtv);
        assertEquals("已关注", text(R.id.followingtv));
        assertEquals("true", ask("/service-app/api/specialAttention/exist", "京B34567", false));

        host.click(R.id.followingtv);
        assertEquals("特别关注", text(R.id.followingtv));
        assertEquals("false", ask("/service-app/api/specialAttention/exist", "京B34567", false));
    }

    @Test
    public void unfollowingWhatTheServerNoLongerFollowsFailsAndKeepsTheLabel() {
        openDetail(0);
        assertEquals("已关注", text(R.id.followingtv));
        // The follow is first deleted on the server through ask, so the screen still shows 已关注
        // while the server has no follow.
        assertEquals("true", ask("/service-app/api/specialAttention/deleteByVehiidno", "京A12345", true));

        host.click(R.id.followingtv);
        // The screen's own delete then fails, shows the 取消关注失败 toast and leaves the label
        // unchanged.
        assertEquals("取消关注失败", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", text(R.id.followingtv));
    }

    @Test
    public void theCallListShowsTheDriversOfTheVehicle() {
        openDetail(0);

        host.click(R.id.callingRel);
        // Only the text from the [popup] marker onward is searched, so the names and numbers must
        // come from the popup and not from the detail behind it.
        String popup = host.screen().substring(host.screen().indexOf("[popup]"));
        // Each driver's name is followed by a newline, two spaces and the phone number, as the
        // screen dump lays them out.
        assertTrue(popup, popup.contains("张伟\n  13910000201\n"));
        assertTrue(popup, popup.contains("李强\n  13910000202\n"));
    }

    @Test
    public void aVoiceMessageIsRecordedConvertedUploadedAndSentToTheTerminal() throws Exception {
        openDetail(0);
        // The permissions are granted after the detail opens but before the audio popup, which
        // starts recording on touch.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.click(R.id.audioPushRel);
        View button = host.popup().findViewById(R.id.audioPushPW_recordingb);
        long t = SystemClock.uptimeMillis();
        // A synthetic ACTION_DOWN at time t starts the recording on the popup's button.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The microphone's part: what the recorder writes to the file the screen named.
        Field path = PushRiskDetailActivity.class.getDeclaredField("filePath");
        // filePath is private, so it is read by reflection; the test then writes three bytes to
        // the exact file the screen will upload.
        path.setAccessible(true);
        Files.write(new File((String) path.get(host.top())).toPath(), new byte[] {1, 2, 3});
        // tick advances the top screen by one second, which the timer label shows as 00:01.
        host.tick(host.top(), 1); // held for a second
        assertEquals("00:01", ((TextView) host.popup().findViewById(R.id.recordingTimetv)).getText().toString());

        // ACTION_UP 1500 ms after the press ends the recording, and the pump lets the upload and
        // send finish before the toast is read.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        host.pump();
        assertEquals("下发成功", ShadowToast.getTextOfLatestToast());
        // The popup's list then holds the sent message as its single row.
        assertEquals(1, ((ListView) host.popup().findViewById(R.id.audioPushPW_listView)).getCount());
    }

    @Test
    public void aSnapshotPollsUntilThePictureComesAndSnapActivityShowsIt() {
        openDetail(0);

        host.click(R.id.snapRel);
        // The snap button first shows a confirmation popup.
        assertTrue(host.screen().contains("[popup]"));
        host.click(host.find("确定"));
        // until waits for SnapActivity, since the picture is polled for before that screen opens.
        host.until(() -> host.top() instanceof SnapActivity);
        String url = ((ISerializable) host.top().getIntent().getSerializableExtra("iSerializable")).snapUrl;
        // The snap URL must point into the snap files, with a numeric name ending in .jpg.
        assertTrue(url, url.matches("http://127.0.0.1:8585/files/snap/snap-\\d+\\.jpg"));
    }
}
