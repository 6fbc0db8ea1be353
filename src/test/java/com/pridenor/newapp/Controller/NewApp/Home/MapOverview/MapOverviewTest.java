/*
 * Drives the map overview screen the way a user reaches it. Each test logs in, opens the map from
 * the home tab and waits until all 24 vehicle markers are on the AMap. It then selects a vehicle,
 * through its marker or through the search box, and exercises one action of the detail panel.
 * Markers are found by the JSON text in their title, and icons are compared through the string
 * form of their bitmap descriptor, which icon builds from a drawable id. Results are checked on
 * the screen's text views, on the activity that opens next, and on the rows the shared backend
 * records for streams and commands.
 */
package com.pridenor.newapp.Controller.NewApp.Home.MapOverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Management.TrackQuery.TrackQueryActivity;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.CallingPWItemData;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.RTV.RTVActivity;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.Snap.SnapActivity;
import com.pridenor.newapp.Microphone;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapOverviewTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();
    /**
     * Set by openMap, so every helper that reads views or the AMap needs openMap to have run
     * first.
     */
    private MapOverviewActivity map;

    @After
    public void closeScreens() {
        // Runs after every test, so screens left open by one test are not on top when the next one
        // starts.
        host.closeAll();
    }

    private AMap aMap() {
        // Fetches the map from the MapView in the current map activity on each call instead of
        // keeping a reference.
        return ((MapView) map.findViewById(R.id.map)).getMap();
    }

    /** Logs in and opens the map from the home tab, as a user does. */
    private void openMap() {
        host.login("admin", "123456");
        // The click below needs the map icon to be in the top screen's layout, so the test waits
        // for that first.
        host.until(() -> host.top().findViewById(R.id.mapOverviewiv) != null);
        host.click(R.id.mapOverviewiv);
        map = (MapOverviewActivity) host.top();
        // The count of 24 must match what the backend's vehicle data places, and every lookup in
        // the tests relies on all markers being placed.
        host.until(() -> aMap().getMapScreenMarkers().size() == 24);
    }

    private Marker marker(String plate) {
        for (Marker marker : aMap().getMapScreenMarkers()) {
            // The plate is matched with a quote on both sides, so a plate that is a prefix of
            // another does not match it. For example "京A1234" would not match a title containing
            // "京A12345".
            if (marker.getTitle().contains("\"registrationNumber\":\"" + plate + "\"")) {
                return marker;
            }
        }
        // Reports which plate is missing instead of letting the caller fail on a null marker.
        throw new AssertionError(plate + " has no marker");
    }

    /** Taps the vehicle's marker (the map stand-in does not simulate taps) and waits for its address. */
    private void select(String plate, String address) {
        map.onMarkerClick(marker(plate));
        // The address appearing in locationtv is taken as the sign that the vehicle's details have
        // loaded, and callers read the other fields only after it.
        host.until(() -> text(R.id.locationtv).equals(address));
    }

    private static String icon(int drawable) {
        // Rebuilds the descriptor's toString text from a resource id in lowercase hex, e.g. id
        // 0x7f080123 gives "BitmapDescriptor(resource 0x7f080123)".
        return "BitmapDescriptor(resource 0x" + Integer.toHexString(drawable) + ")";
    }

    private String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    @Test
    public void theMapShowsEachVehicleWhereItIsAndATapShowsItsDetails() {
        openMap();

        Marker icon = marker("京A12345");
        // A tolerance of 0.01 degrees accepts the position whether or not it was rounded on its
        // way to the marker.
        assertEquals(39.915, icon.getPosition().latitude, 0.01);
        assertEquals(116.404, icon.getPosition().longitude, 0.01);
        assertEquals(icon(R.drawable.marker_none_2x), icon.getIcons().get(0).toString());
        // Only the first icon of each marker is compared: the moving vehicle and the offline one
        // get different drawables.
        assertEquals(icon(R.drawable.marker_offline_2x), marker("京H89012").getIcons().get(0).toString());

        select("京A12345", "北京市东城区王府井大街附近");

        assertEquals("京A12345", text(R.id.registrationNumbertv));
        assertEquals("行驶", text(R.id.carStatustv));
        assertEquals("司机：张伟", text(R.id.driverNametv));
        assertEquals("速度：62.5km/h", text(R.id.speedtv));
        host.until(() -> aMap().getPolylines().size() == 1); // its last 30 minutes
    }

    @Test
    public void aSearchPicksTheVehicle() {
        openMap();

        // The lowercase fragment "b345" finds 京B34567, so the search matches part of a plate
        // regardless of letter case and yields exactly one row.
        host.type(R.id.fairySearch_searchet, "b345");
        ListView results = map.findViewById(R.id.result_listView);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getCount());
        host.clickRow(results, 0);
        host.until(() -> text(R.id.locationtv).equals("北京市海淀区中关村大街附近"));

        assertEquals("京B34567", text(R.id.registrationNumbertv));
        assertEquals("怠速", text(R.id.carStatustv));
        assertEquals(39.984, aMap().getCameraPosition().target.latitude, 0.01);
        // Picking the result centres the camera on the vehicle at zoom 15 and hides the result
        // list again.
        assertEquals(15, aMap().getCameraPosition().zoom, 0);
        assertEquals(View.INVISIBLE, results.getVisibility());
    }

    @Test
    public void aSnapshotOfTheFirstChannelOpensThePicture() {
        openMap();
        select("京A12345", "北京市东城区王府井大街附近");

        host.click(R.id.snapRel);
        // Confirming the popup without changing anything is the path named in the test, the first
        // channel.
        host.click(host.popup().findViewById(R.id.configtv));
        host.until(() -> host.top() instanceof SnapActivity);

        ISerializable shown = (ISerializable) host.top().getIntent().getSerializableExtra("iSerializable");
        // Only the URL's shape is checked, because the number in the file name changes per
        // snapshot; the URL itself is the assertion message.
        assertTrue(shown.snapUrl, shown.snapUrl.matches("http://127.0.0.1:8585/files/snap/snap-\\d+\\.jpg"));
    }

    @Test
    public void liveVideoOpensTheChosenChannelAndAnOfflineVehicleHasNone() {
        openMap();
        select("京H89012", "北京市昌平区回龙观西大街附近");
        host.click(R.id.liveRel);
        // An offline vehicle gets this toast and no channel popup, so popup() must return null.
        assertEquals("该车离线，暂无法使用该功能", ShadowToast.getTextOfLatestToast());
        assertNull(host.popup());

        select("京A12345", "北京市东城区王府井大街附近");
        host.click(R.id.liveRel);
        NumberPicker channels = host.popup().findViewById(R.id.channelNumberPicker);
        assertEquals(4, channels.getMaxValue());
        // setValue does not notify the listener, so the test calls the listener the screen
        // registered, with old value 1 and new value 2, as a user scroll would.
        channels.setValue(2);
        shadowOf(channels).getOnValueChangeListener().onValueChange(channels, 1, 2);
        host.click(host.popup().findViewById(R.id.configtv));

        assertTrue(host.top() instanceof RTVActivity);
        // The stream request reaches the backend after RTVActivity is on top, so the test waits
        // for exactly one liveStreams row before reading its device and channel.
        host.until(() -> AppHost.backend().table("liveStreams").size() == 1);
        JSONObject stream = AppHost.backend().table("liveStreams").get(0);
        assertEquals("013800001001", stream.optString("devidno"));
        assertEquals(2, stream.optInt("channelId"));
    }

    @Test
    @Config(shadows = Microphone.class)
    public void aHeldRecordingIsSentToTheVehicle() {
        // Both permissions are granted up front so that recording and saving the file are not
        // blocked by a permission request.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMap();
        select("京A12345", "北京市东城区王府井大街附近");
        host.click(R.id.audioRel);
        View record = host.popup().findViewById(R.id.audioPushPW_recordingb);

        // A down event, a one-second tick, then an up event at the same point simulate holding the
        // record button for one second.
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        host.tick(map, 1); // held for a second
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        host.until(() -> "下发成功".equals(ShadowToast.getTextOfLatestToast()));

        List<JSONObject> commands = AppHost.backend().table("commands");
        // The newest command row is the one this recording produced.
        JSONObject sent = commands.get(commands.size() - 1);
        assertEquals("013800001001", sent.optString("devidno"));
        // commandParams carries the uploaded file path, matched by pattern because its numbers
        // vary per run.
        assertTrue(sent.optString("commandParams"), sent.optString("commandParams").matches("upload/\\d+_Android_\\d+\\.mp3"));
        // After sending, the popup's list holds the one recording.
        assertEquals(1, ((ListView) host.popup().findViewById(R.id.audioPushPW_listView)).getCount());
    }

    @Test
    public void theCallingListShowsTheVehiclesDriversAndDialsOne() {
        openMap();
        select("鲁B7Q310", "北京市西城区西直门外大街附近"); // the plate goes in the request's path

        host.click(R.id.telRel);
        ListView drivers = host.popup().findViewById(R.id.callingPW_listView);
        host.until(() -> drivers.getCount() == 1);
        assertEquals("13910000206", ((CallingPWItemData) drivers.getAdapter().getItem(0)).phoneNumber);

        host.clickRow(drivers, 0); // the row itself selects nothing
        assertEquals("鲁B7Q310", text(R.id.registrationNumbertv));
        // Because a row click selects nothing, the call button is reached by building row 0's view
        // from the adapter and clicking it directly.
        drivers.getAdapter().getView(0, null, drivers).findViewById(R.id.callingRel).performClick();
        // The dial intent is read from the application shadow's record of started activities
        // rather than from a new screen.
        Intent dial = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13910000206", dial.getDataString());
    }

    @Test
    public void theTrackActionOpensTheTrackQueryForTheVehicle() {
        openMap();
        select("京A12345", "北京市东城区王府井大街附近");

        host.click(R.id.trackRel);

        assertTrue(host.top() instanceof TrackQueryActivity);
        assertEquals("京A12345", ((EditText) host.top().findViewById(R.id.fairySearch_searchet)).getText().toString());
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.result_listView).getVisibility());
    }

    @Test
    public void theMapReloadsEvery31Seconds() throws Exception {
        openMap();
        select("京A12345", "北京市东城区王府井大街附近");
        // Setting the speed to 0 in the backend row changes only what the next reload returns, not
        // what is on screen now.
        for (JSONObject vehicle : AppHost.backend().table("vehicles")) {
            if (vehicle.optString("vehiidno").equals("京A12345")) {
                vehicle.put("speed", 0);
            }
        }

        // After 31 seconds the screen reloads, and the panel and marker show the vehicle's new
        // zero speed.
        host.tick(map, 31);

        host.until(() -> text(R.id.carStatustv).equals("怠速"));
        assertEquals("速度：0.0km/h", text(R.id.speedtv));
        assertEquals(icon(R.drawable.marker_low_2x), marker("京A12345").getIcons().get(0).toString());
    }
}
