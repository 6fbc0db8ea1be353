/*
 * Hosts the report fragment and the warning-details screen with nothing loaded, and compares the
 * text that host.screen() dumps against fixed strings.
 */
package com.pridenor.newapp.Controller.NewApp.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Report.WarningDetails.WarningDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {
    private final AppHost host = new AppHost();

    @Test
    public void theReportFragmentShowsItsThreeTitlesWithUnloadedValues() {
        host.host(new ReportFragmemnt());

        // endsWith rather than equals, so text above the three titles does not matter. Each value
        // shows ## while it is unloaded.
        assertTrue(host.screen().endsWith("  车辆总数\n  ##\n  在线车辆\n  ##\n  在线率\n  ##\n"));
    }

    @Test
    public void theWarningDetailsScreenStartsEmpty() {
        host.start(new Intent(AppHost.app(), WarningDetailsActivity.class));

        assertEquals("[WarningDetailsActivity]\n", host.screen());
    }
}
