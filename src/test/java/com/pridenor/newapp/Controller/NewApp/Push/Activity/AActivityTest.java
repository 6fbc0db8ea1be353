/*
 * Tests AActivity. Started with a name extra, it must log "name:" plus that name under the
 * FleetApp tag. The application's removeAllActivities must then finish it.
 */
package com.pridenor.newapp.Controller.NewApp.Push.Activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Application.IApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void itLogsTheNameItIsGivenAndClosesWithTheAppsScreens() {
        host.start(new Intent(AppHost.app(), AActivity.class).putExtra("name", "李四"));

        boolean logged = false;
        // Any matching line under the tag counts; the |= keeps the flag true once it is found.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FleetApp")) {
            logged |= item.msg.equals("name:李四");
        }
        assertTrue(logged);

        AActivity screen = (AActivity) host.top();
        // Closing all screens through the application instance must mark this one as finishing.
        IApplication.getInstance().removeAllActivities();
        assertTrue(screen.isFinishing());
    }
}
