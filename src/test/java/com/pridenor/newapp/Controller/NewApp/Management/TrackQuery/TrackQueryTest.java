/*
 * Robolectric tests for the track query screen. The first test goes from login through the
 * management tab's first row, a plate search, a vehicle pick and a start-time pick. It then checks
 * the ISerializable handed to TrackQueryResultActivity and waits for the 40 track points. The
 * second test starts the query screen with an empty plate and checks the toast for each validation
 * in turn. Both tests use pick(), which drives the date-time dialog through pickers found by
 * first().
 */
package com.pridenor.newapp.Controller.NewApp.Management.TrackQuery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Management.ManagementFragment;
import com.pridenor.newapp.Controller.NewApp.Management.TrackQuery.TrackQueryResult.TrackQueryResultActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TrackQueryTest {
    private final AppHost host = new AppHost();

    @After
    public void closeScreens() {
        host.closeAll();
    }

    /**
     * Depth-first search. It returns the view itself if it matches the type, otherwise the first
     * match among its descendants in child order, or null when there is none.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The ViewGroup test sits in the loop condition, so a leaf view that does not match skips
        // the loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the label's date-time picker, sets the wheels to the time and presses "确定". */
    private void pick(int label, Calendar time) {
        host.click(label);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Calendar.MONTH is zero-based, as DatePicker.updateDate also expects, so the month passes
        // through unchanged.
        first(picker, DatePicker.class).updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        // Only hour and minute are set, never seconds. That is why the first test checks the start
        // time only up to the minute.
        first(picker, TimePicker.class).setHour(time.get(Calendar.HOUR_OF_DAY));
        first(picker, TimePicker.class).setMinute(time.get(Calendar.MINUTE));
        // The dialog's confirm button is found by its label text.
        host.click(host.find("确定"));
    }

    @Test
    public void theManagementTabsTrackQueryPicksAVehicleAndATimeRangeAndShowsTheTrack() {
        host.login("admin", "123456");
        // Waits until the main screen with the management radio button exists before clicking it.
        host.until(() -> host.top().findViewById(R.id.rbManagement) != null);
        host.click(R.id.rbManagement);
        ManagementFragment tab = null;
        for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            // Keeps the last ManagementFragment seen. tab stays null if none is found, and then
            // the row click below fails.
            tab = fragment instanceof ManagementFragment ? (ManagementFragment) fragment : tab;
        }
        // Row 0 is the track query entry, as the next assertion confirms.
        host.clickRow(tab.getView().findViewById(R.id.listView), 0);
        assertTrue(host.top() instanceof TrackQueryActivity);

        // A partial plate is typed. The result list must narrow to exactly one vehicle, whose full
        // plate is checked in the query below.
        host.type(R.id.fairySearch_searchet, "A123");
        ListView vehicles = host.top().findViewById(R.id.result_listView);
        host.until(() -> vehicles.getCount() == 1);
        host.clickRow(vehicles, 0);
        Calendar twoHoursAgo = Calendar.getInstance();
        twoHoursAgo.add(Calendar.HOUR_OF_DAY, -2);
        pick(R.id.startTimetv, twoHoursAgo);
        host.click(R.id.queryiv);

        assertTrue(host.top() instanceof TrackQueryResultActivity);
        ISerializable query = (ISerializable) host.top().getIntent().getSerializableExtra("iSerializable");
        assertEquals("京A12345", query.registrationNumber);
        // %1$tF %1$tH:%1$tM: formats the picked calendar as yyyy-MM-dd HH:mm:. Seconds are left
        // open because the picker never sets them.
        assertTrue(query.startTime, query.startTime.startsWith(String.format("%1$tF %1$tH:%1$tM:", twoHoursAgo)));
        // The finish time was never picked, yet it ends at the last second of a day.
        assertTrue(query.finishTime.endsWith(" 23:59:59"));
        ListView points = host.top().findViewById(R.id.listView);
        // The result screen must load all 40 points for this plate.
        host.until(() -> points.getCount() == 40);
    }

    @Test
    public void theQueryWantsAFullPlateAStartBeforeTheFinishAndASpeed() {
        ISerializable fromTab = new ISerializable();
        // The screen is started directly with trackQueryFrom 0 and an empty plate, so the first
        // query has no plate at all.
        fromTab.trackQueryFrom = 0;
        fromTab.registrationNumber = "";
        host.start(new Intent(AppHost.app(), TrackQueryActivity.class).putExtra("iSerializable", fromTab));

        host.click(R.id.queryiv);
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());

        host.type(R.id.fairySearch_searchet, "京A123");
        host.click(R.id.queryiv);
        // A 5-character plate is rejected as incomplete; the full one typed next has 7 characters.
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());

        host.type(R.id.fairySearch_searchet, "京A12345");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Only the start moves a day ahead while the finish stays as it was, so the start no
        // longer comes before the finish.
        pick(R.id.startTimetv, tomorrow);
        host.click(R.id.queryiv);
        assertEquals("开始时间需小于结束时间", ShadowToast.getTextOfLatestToast());

        // The finish is set one hour after that start. The time order now passes, and the cleared
        // speed field is the only check left to fail.
        tomorrow.add(Calendar.HOUR_OF_DAY, 1);
        pick(R.id.finishTimetv, tomorrow);
        host.type(R.id.speedet, "");
        host.click(R.id.queryiv);
        assertEquals("请输入车速", ShadowToast.getTextOfLatestToast());
        // No query passed every check, so the query screen is still on top.
        assertTrue(host.top() instanceof TrackQueryActivity);
    }
}
