/*
 * Opens the fleet reports the way a user does, through the safe-operation tab's list, and checks
 * them as two users. The admin user has reports: one is opened, its detail text is checked, and it
 * is saved as a picture into the DCIM Camera folder. The demo user has none and sees the empty
 * page. openReportsAs asserts that ReportActivity is on top before a test continues.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Notification.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Report.ReportDetail.ReportDetailActivity;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.SafeOperationFragment;
import com.pridenor.newapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The fleet reports from the safe-operation tab, one report's detail and its picture. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private final AppHost host = new AppHost();

    private void openReportsAs(String username, String password) {
        host.login(username, password);
        host.click(R.id.rbSafeOperation);
        // The safe-operation fragment is found by type, so the listView id is looked up inside its
        // view and not in another tab.
        for (Fragment tab : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (tab instanceof SafeOperationFragment) {
                // Row 3 of that fragment's list opens the reports.
                host.clickRow((ListView) tab.getView().findViewById(R.id.listView), 3); // the fleet-report entry
            }
        }
        assertEquals(ReportActivity.class, host.top().getClass());
    }

    @Test
    public void aReportOpensFromTheListAndSavesAsAPicture() {
        openReportsAs("admin", "123456");
        assertNotNull(host.find("2025-01车队分析报告"));

        host.clickRow("2025-03车队分析报告");
        assertEquals(ReportDetailActivity.class, host.top().getClass());
        assertNotNull(host.find("报告日期：2025-03(2025-03-01至2025-03-28)"));
        assertNotNull(host.find("88.50%"));
        assertNotNull(host.find("离线60天以上的车辆有京L11223,京N22334若60天内车辆行驶过，即为设备故障；"));

        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The Camera folder starts empty, so after the save exactly one file is expected there.
        File camera = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        camera.getParentFile().mkdirs(); // a phone has its DCIM folder
        host.click(host.find("保存到相册"));
        // Advancing 2000 ms gives the save time to finish and show its toast.
        host.advance(2000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        String[] saved = camera.list();
        assertEquals(1, saved.length);
        // The saved file must be named with the report_ prefix and hold at least one byte.
        assertTrue(saved[0].startsWith("report_") && new File(camera, saved[0]).length() > 0);
    }

    @Test
    public void aFleetWithoutReportsShowsTheEmptyPage() {
        openReportsAs("demo", "654321");

        // With no reports the empty view is visible and the refresh layout is hidden.
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.noContentRel).getVisibility());
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.swipeRefreshLayout).getVisibility());
        assertNotNull(host.find("暂无内容，点击刷新"));
    }
}
