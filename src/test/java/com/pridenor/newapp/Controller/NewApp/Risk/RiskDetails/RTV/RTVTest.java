/*
 * Opens a live stream for one device channel and checks three things. The backend records a stream
 * for that device and channel, and the player keeps its failure view hidden. After two minutes a
 * close prompt appears, and once its countdown runs out the screen finishes and the backend's
 * stream is removed.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.RTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RTVTest {
    private final AppHost host = new AppHost();

    @After
    public void closeScreens() {
        // Closes every screen after the test so a player or timer left running does not carry into
        // the next test.
        host.closeAll();
    }

    @Test
    public void theStreamPlaysTwoMinutesThenThePromptClosesItAfter15Seconds() {
        ISerializable channel = new ISerializable(); // as the map's live-video action sends it
        channel.selectedDevice = "013800001003";
        channel.selectedChannelId = 2;
        channel.selectedChannelName = "摄像头2";
        channel.protocalType = 2;
        channel.devType = 2;
        Activity rtv = host.start(new Intent(AppHost.app(), RTVActivity.class).putExtra("iSerializable", channel));

        // Waits until the backend holds exactly one stream, then checks that it names the device
        // and channel set above.
        host.until(() -> AppHost.backend().table("liveStreams").size() == 1);
        JSONObject stream = AppHost.backend().table("liveStreams").get(0);
        assertEquals("013800001003", stream.optString("devidno"));
        assertEquals(2, stream.optInt("channelId"));
        assertEquals(View.INVISIBLE, rtv.findViewById(R.id.loadingFailedRel).getVisibility()); // the player took the URL

        // 121 ticks run one past two minutes (120 s), which must bring up the prompt. The regex
        // accepts 15s or 14s left, in case a second has already counted down.
        host.tick(rtv, 121);
        assertNotNull(host.popup());
        assertTrue(((TextView) host.popup().findViewById(R.id.closetv)).getText().toString().matches("关闭\\(1[45]s\\)"));

        // 16 more ticks outrun the 15-second countdown, so the activity is finishing and its
        // stream leaves the backend.
        host.tick(rtv, 16);
        assertTrue(rtv.isFinishing());
        host.until(() -> AppHost.backend().table("liveStreams").isEmpty());
    }
}
