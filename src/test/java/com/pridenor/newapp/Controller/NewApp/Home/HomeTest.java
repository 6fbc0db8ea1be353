/*
 * Logs in through AppHost and checks the home tab against the seed data: the counters, the vehicle
 * rows, the risk detail a row opens, the online and offline lists, keyword search and paging.
 * openRow taps a row, reads the plate from PushRiskDetailActivity and finishes that screen, so the
 * caller stays on the list it started from. seedWithMoreVehicles writes a modified copy of the
 * seed file for a fresh AppHost, which the paging test uses to get more than one page.
 */
package com.pridenor.newapp.Controller.NewApp.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Home.Fixed.FixedActivity;
import com.pridenor.newapp.Controller.NewApp.Home.Online.OnlineActivity;
import com.pridenor.newapp.Controller.NewApp.Home.Search.SearchActivity;
import com.pridenor.newapp.Controller.NewApp.Push.Activity.PushRiskDetailActivity;
import com.pridenor.newapp.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The home tab's vehicle list and counters, the online / offline lists and the search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Not final because the paging test replaces it with a host built from a different seed file.
     */
    private AppHost host = new AppHost();

    private ListView list() {
        return host.top().findViewById(R.id.listView);
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /** Taps a row as the user does and returns the plate the opened risk detail shows. */
    private String openRow(int position) {
        // performItemClick with a null view calls the list's item listener directly, without going
        // through touch handling.
        list().performItemClick(null, position, position);
        host.pump();
        assertEquals(PushRiskDetailActivity.class, host.top().getClass());
        String plate = text(R.id.vehiidnotv);
        host.top().finish();
        host.pump();
        return plate;
    }

    @Test
    public void homeListsTheVehiclesWithCountersAndARowOpensItsRiskDetail() {
        host.login("admin", "123456");

        // With this seed the first counter is the sum of the other two: 12 = 7 + 5.
        assertEquals("12", text(R.id.contenttv1));
        assertEquals("7", text(R.id.contenttv2));
        assertEquals("5", text(R.id.contenttv3));
        // All 12 vehicles fit in the first page; the paging test shows that a page holds 15.
        assertEquals(12, list().getCount());
        String screen = host.screen();
        assertTrue(screen, screen.contains("京A12345\n  司机：张伟\n  速度：62.5km/h"));
        assertTrue(screen, screen.contains("当前位置：北京市东城区王府井大街附近"));
        assertEquals("京A12345", openRow(0));
    }

    @Test
    public void theCountersOpenTheOnlineAndTheOfflineListsWhoseRowsOpenTheRiskDetail() {
        host.login("admin", "123456");

        host.click(R.id.rel2);
        assertEquals(OnlineActivity.class, host.top().getClass());
        assertEquals(7, list().getCount());
        assertEquals("京A23456", openRow(1));
        // The online list is finished as well, so the next counter tap lands on the home screen.
        host.top().finish();
        host.pump();

        host.click(R.id.rel3);
        assertEquals(FixedActivity.class, host.top().getClass());
        assertEquals(4, list().getCount());
        host.click(R.id.sixtyDaystv);
        // The sixtyDaystv filter narrows the 4 offline rows to 2.
        assertEquals(2, list().getCount());
        assertTrue(host.screen().contains("京N22334\n  司机：未知司机"));
        assertEquals("京L11223", openRow(0));
    }

    @Test
    public void searchReloadsPageOneForEachKeywordAndOpensTheRiskDetail() {
        host.login("admin", "123456");
        host.click(R.id.searchLin);
        assertEquals(SearchActivity.class, host.top().getClass());
        assertEquals(12, list().getCount()); // the empty keyword matches every vehicle

        host.type(R.id.fairySearch_searchet, "京A");
        host.pump();
        // The keyword leaves 2 rows and clearing it brings back all 12, so each keyword change
        // reloads the list rather than narrowing the rows already shown.
        assertEquals(2, list().getCount());
        host.type(R.id.fairySearch_searchet, "");
        host.pump();
        assertEquals(12, list().getCount());
        host.type(R.id.fairySearch_searchet, "1003");
        host.pump();
        // The keyword 1003 does not appear in the plate it finds, so search matches fields other
        // than the plate.
        assertEquals("京B34567", openRow(0));
    }

    /** seed.json with `extra` more offline vehicles after the seeded ones. */
    static Path seedWithMoreVehicles(int extra) throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        JSONArray vehicles = seed.getJSONArray("vehicles");
        for (int i = 0; i < extra; i++) {
            // Each extra vehicle is a deep copy of the tenth seeded vehicle, made by reparsing its
            // JSON, so the original stays unchanged. Only id, plate and device number differ:
            // extra 6 adds ids 900 to 905, with plates and device numbers ending in 0 to 5.
            JSONObject vehicle = new JSONObject(vehicles.getJSONObject(9).toString());
            vehicle.put("id", 900 + i).put("vehiidno", "津X0000" + i).put("devidno", "02990000000" + i);
            vehicles.put(vehicle);
        }
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void refreshReplacesLoadMoreAppendsAndAnEmptyPageEndsLoading() throws Exception {
        host = new AppHost(seedWithMoreVehicles(6));
        host.login("admin", "123456");
        MFSwipeRefreshLayout swipe = host.top().findViewById(R.id.swipeRefreshLayout);
        // 12 seeded plus 6 extra makes 18 vehicles: a first page of 15 rows and a counter of 18.
        assertEquals(15, list().getCount());
        assertEquals("18", text(R.id.contenttv1));

        swipe.setLoading(true); // the user pulls up at the last row
        host.pump();
        // Loading more appends page 2, the last 3 vehicles (15 + 3 = 18), so row 17 is the sixth
        // extra plate.
        assertEquals(18, list().getCount());
        assertEquals("津X00005", ((HomeItemData) list().getItemAtPosition(17)).registrationNumber);

        swipe.setLoading(true); // page 3 is empty
        host.pump();
        assertEquals(18, list().getCount());
        // An empty page leaves 18 rows, removes the loading footer and keeps the refresh layout
        // shown.
        assertEquals(0, list().getFooterViewsCount());
        assertEquals(View.VISIBLE, swipe.getVisibility());

        host.pullDown(swipe);
        // Pulling down reloads from page 1, replacing the 18 rows with the first 15, puts the
        // first seeded vehicle back at row 0, and clears the refreshing flag.
        assertEquals(15, list().getCount());
        assertEquals("京A12345", ((HomeItemData) list().getItemAtPosition(0)).registrationNumber);
        assertFalse(swipe.isRefreshing());
    }
}
