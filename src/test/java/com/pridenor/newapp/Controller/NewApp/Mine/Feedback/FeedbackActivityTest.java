/*
 * Robolectric tests for the feedback form reached from the Mine tab. One posts a description as
 * the demo user and checks the return to the main screen, the success toast and the stored
 * feedback row. The other checks the toast for an empty submit and the 150-character cap, and that
 * nothing was stored.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.Feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Mine.MineTab;
import com.pridenor.newapp.Controller.NewApp.NewAppActivity;
import com.pridenor.newapp.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // the whole menu on screen
public class FeedbackActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void theFeedbackIsPostedAsTheUserAndTheFormCloses() throws Exception {
        MineTab.open(host, "demo", "654321");
        host.click(host.find("问题反馈"));

        host.type(R.id.descriptionet, "地图偶尔加载很慢");
        host.click(R.id.submitb);

        assertEquals(NewAppActivity.class, host.top().getClass());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The table is copied into a JSONArray so rows can be read by index; row 0 is the feedback
        // just posted.
        JSONArray feedbacks = new JSONArray(AppHost.backend().table("feedbacks"));
        assertEquals("地图偶尔加载很慢", feedbacks.getJSONObject(0).getString("message"));
        assertEquals(2, feedbacks.getJSONObject(0).getInt("userId")); // demo, known by the token
    }

    @Test
    public void theDescriptionStopsAt150CharactersAndMustNotBeEmpty() {
        MineTab.open(host, "admin", "123456");
        host.click(host.find("问题反馈"));
        EditText description = host.top().findViewById(R.id.descriptionet);

        host.click(R.id.submitb);
        // An empty submit shows the hint text as a toast and keeps the form open.
        assertEquals("写下你的宝贵意见...", ShadowToast.getTextOfLatestToast());
        assertEquals(FeedbackActivity.class, host.top().getClass());

        // Builds 150 copies of one character by replacing the NUL characters of a new char[150].
        description.setText(new String(new char[150]).replace('\0', '慢'));
        // The cursor is put at the end so that append adds the extra character there.
        description.setSelection(150);
        description.append("!"); // the 151st character, typed at the end
        // The field keeps only 150 characters, so input beyond the cap is dropped.
        assertEquals(150, description.getText().length());
        // The counter shows the current length over the limit.
        assertTrue(host.screen().contains("150/150"));
        // Nothing was submitted, so the table stays empty.
        assertEquals(0, AppHost.backend().table("feedbacks").size());
    }
}
