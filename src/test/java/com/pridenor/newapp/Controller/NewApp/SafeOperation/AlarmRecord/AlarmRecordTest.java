/*
 * Drives the alarm-record query screen from the main screen's safe-operation tab. The flow is:
 * find a vehicle by search, set the start and end times through the date and time dialog, choose
 * alarm types, then query and check the alarm list that opens. openAlarmRecord logs in and taps
 * the tab's first entry. pickTime fills the latest dialog, using find(), a depth-first search by
 * view type. Every test here runs at the fixed w360dp-h780dp screen size.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.AlarmRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmListActivity;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.SafeOperationFragment;
import com.pridenor.newapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class AlarmRecordTest {
    private final AppHost host = new AppHost();

    private void openAlarmRecord() {
        host.login("admin", "123456");
        host.click(R.id.rbSafeOperation);
        // Lets the tab load its entries before the list is read, so that getChildAt(0) has a row
        // to return.
        host.advance(20);
        // The tab's list is reached through the fragment, found by type among the activity's
        // fragments. Row 0 is the alarm-record entry.
        for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SafeOperationFragment) {
                host.tap(((ListView) fragment.getView().findViewById(R.id.listView)).getChildAt(0));
            }
        }
    }

    /** Opens the picker of a time field, sets the date (and midnight, when asked) and confirms. */
    private void pickTime(int field, Calendar date, boolean midnight) {
        host.tap(host.top().findViewById(field));
        // The picker is the most recent dialog, opened by the tap above; its decor view is
        // searched for the two pickers.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so it is passed
        // unchanged.
        find(picker, DatePicker.class).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // When midnight is false, the time picker's hour and minute are left as they were.
        if (midnight) {
            find(picker, TimePicker.class).setHour(0);
            find(picker, TimePicker.class).setMinute(0);
        }
        host.tap(host.find("确定"));
    }

    /**
     * Depth-first: returns the view itself if it has the type, otherwise the first match among its
     * children in order, or null if none. For a plain View the loop ends at once, since it is not
     * a ViewGroup.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aQueryListsTheVehiclesAlarmsOfTheChosenTypesPageByPage() {
        openAlarmRecord();
        host.type(R.id.fairySearch_searchet, "京L1");
        // Lets the search suggestions appear before 京L11223 is tapped.
        host.pump();
        host.tap(host.find("京L11223"));
        // The query checks the start time first, then the end time, so each missing field shows
        // its own toast in turn.
        host.tap(host.top().findViewById(R.id.queryiv)); // no time picked yet
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        Calendar start = Calendar.getInstance();
        // Start is 80 days before today at 00:00, and end is the current time picked below.
        start.add(Calendar.DAY_OF_MONTH, -80);
        pickTime(R.id.startTimeLin, start, true);
        host.tap(host.top().findViewById(R.id.queryiv));
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        pickTime(R.id.finishTimeLin, Calendar.getInstance(), false);
        host.tap(host.top().findViewById(R.id.otherArrowRel));
        // selectAllLin is looked up from the parent of the 驾驶行为 label, so that group's select-all
        // is tapped and not the first one found on the screen.
        host.tap(((View) host.find("驾驶行为").getParent()).findViewById(R.id.selectAllLin));
        host.tap(host.top().findViewById(R.id.queryiv));

        assertEquals(AlarmListActivity.class, host.top().getClass());
        ListView list = host.top().findViewById(R.id.listView);
        String screen = host.screen();
        assertTrue(screen, screen.contains("京L11223") && screen.contains("急加速"));
        // 15 rows on the first page. Swiping up to the end adds one more row (16). Going back to
        // the top and pulling down reloads the first page, 15 again.
        assertEquals(15, list.getCount());

        host.swipe(list, 0, -3000); // up to the end: the next page is added
        assertEquals(16, list.getCount());

        host.swipe(list, 0, 3000); // back to the top, and pulled down: the first page again
        host.swipe(list, 0, 3000);
        assertEquals(15, list.getCount());
    }

    @Test
    public void aCommonTypeFindsTheVehiclesAlarmsOfThatType() {
        openAlarmRecord();
        host.type(R.id.fairySearch_searchet, "京A1");
        host.pump();
        host.tap(host.find("京A12345"));
        Calendar start = Calendar.getInstance();
        // A one-day range for 京A12345, in which exactly one row with 超速警报 is expected.
        start.add(Calendar.DAY_OF_MONTH, -1);
        pickTime(R.id.startTimeLin, start, false);
        pickTime(R.id.finishTimeLin, Calendar.getInstance(), false);
        host.tap(host.find("超速警报")); // in the 常用 block
        host.tap(host.top().findViewById(R.id.queryiv));

        assertEquals(AlarmListActivity.class, host.top().getClass());
        assertEquals(1, ((ListView) host.top().findViewById(R.id.listView)).getCount());
        assertTrue(host.screen(), host.screen().contains("超速警报"));
    }
}
