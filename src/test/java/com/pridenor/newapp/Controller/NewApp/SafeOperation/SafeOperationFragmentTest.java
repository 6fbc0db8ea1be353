/*
 * Checks the main screen's safe-operation tab. Each list entry must open its screen, and the
 * fleet-report entry's badge depends on which report id the device has stored as seen. openTab
 * switches tab and waits. entries() finds the tab's list, and badge() reads the badge of entry 3.
 * storeSeenReport writes a seen id into the local database before the tab is opened.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Report.ReportActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.FaultRepair.FaultRepairActivity;
import com.pridenor.newapp.Controller.NewApp.NewAppActivity;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.AlarmRecord.AlarmRecordActivity;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.ManualInterventionActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SafeOperationFragmentTest {
    private final AppHost host = new AppHost();

    private void openTab() {
        host.click(R.id.rbSafeOperation);
        host.advance(20);
    }

    private ListView entries() {
        for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SafeOperationFragment) {
                // Looked up anew on every call rather than kept, so rows read after going back
                // come from the current view.
                return fragment.getView().findViewById(R.id.listView);
            }
        }
        // An AssertionError makes a missing tab fail the test here rather than as a
        // NullPointerException later.
        throw new AssertionError("no safe-operation tab");
    }

    /** The fleet-report entry's badge. */
    private int badge() {
        // Index 3 is the fleet-report entry, matching ReportActivity at index 3 in the entries
        // test.
        return entries().getChildAt(3).findViewById(R.id.updatesiv).getVisibility();
    }

    /** The report id this device remembers admin has seen (the newest seed report is 901). */
    private void storeSeenReport(String reportId) {
        DBUtils db = DBUtils.getSharedInstance();
        // Opened with the top activity as context and closed right after the single insert.
        db.openSQLiteDatabase(host.top());
        ContentValues values = new ContentValues();
        values.put("userid", 1);
        values.put("username", "admin");
        values.put("report_id", reportId);
        // One row for user id 1 named admin; report_id is stored as the given string.
        db.insert("FleetReportRecordNew", null, values);
        db.closeSQLiteDatabase();
    }

    @Test
    public void theEntriesOpenTheirScreensAndTheNotOpenOneStays() {
        host.login("admin", "123456");
        openTab();
        Class<?>[] screens = {AlarmRecordActivity.class, ManualInterventionActivity.class, NewAppActivity.class,
                ReportActivity.class, FaultRepairActivity.class};
        for (int i = 0; i < screens.length; i++) {
            host.tap(entries().getChildAt(i));
            assertEquals(screens[i], host.top().getClass());
            // Tapping the NewAppActivity entry leaves the main screen on top, so there is no back
            // button to press. Every other entry is closed with back before the next tap.
            if (screens[i] != NewAppActivity.class) {
                host.tap(host.top().findViewById(R.id.backRel));
            }
        }
    }

    @Test
    public void theReportBadgeShowsWithNoSeenReportAndGoesOnceTheListIsOpened() {
        host.login("admin", "123456");
        openTab();
        // With no seen report stored the badge shows. Opening the report list and going back must
        // hide it.
        assertEquals(View.VISIBLE, badge());

        host.tap(entries().getChildAt(3));
        host.tap(host.top().findViewById(R.id.backRel));

        assertEquals(NewAppActivity.class, host.top().getClass());
        assertEquals(View.INVISIBLE, badge());
    }

    @Test
    public void anOlderSeenReportKeepsTheBadge() {
        host.login("admin", "123456");
        // 902 is stored as seen, yet the badge stays. Only 901, the newest report's id in the next
        // test, hides it.
        storeSeenReport("902");
        openTab();
        assertEquals(View.VISIBLE, badge());
    }

    @Test
    public void theNewestSeenReportHidesTheBadge() {
        host.login("admin", "123456");
        storeSeenReport("901");
        openTab();
        assertEquals(View.INVISIBLE, badge());
    }
}
