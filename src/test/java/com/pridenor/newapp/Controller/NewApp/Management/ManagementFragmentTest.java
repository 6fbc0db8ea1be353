/*
 * Robolectric tests for the management tab. A logged-in admin selects the management radio button,
 * and the test finds the tab fragment among the activity's fragments. It then clicks the tab's
 * list rows and service button and checks which screen ends up on top. A second test starts the
 * freight-news screen straight from an Intent, because none of the five list rows targets it.
 */
package com.pridenor.newapp.Controller.NewApp.Management;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Management.DriverManagement.DriverManagementActivity;
import com.pridenor.newapp.Controller.NewApp.Management.FreightNews.FreightNewsActivity;
import com.pridenor.newapp.Controller.NewApp.Management.IllegalInquiry.IllegalInquiryActivity;
import com.pridenor.newapp.Controller.NewApp.Management.TrackQuery.TrackQueryActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.CustomerService.CustomerServiceActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.VehiclesAndDiversActivity;
import com.pridenor.newapp.Controller.NewApp.NewAppActivity;
import com.pridenor.newapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagementFragmentTest {
    private final AppHost host = new AppHost();

    /**
     * Logs in and switches to the management tab. It then scans the top activity's support
     * fragments for the first ManagementFragment. Throwing AssertionError when none is found,
     * rather than returning null, gives a clear failure instead of a later NullPointerException on
     * getView.
     */
    private ManagementFragment openTab() {
        host.login("admin", "123456");
        host.click(R.id.rbManagement);
        for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ManagementFragment) {
                return (ManagementFragment) fragment;
            }
        }
        throw new AssertionError("no management tab");
    }

    @Test
    public void theEntriesAndTheNavButtonOpenTheirScreens() {
        ManagementFragment tab = openTab();
        ListView list = tab.getView().findViewById(R.id.listView);
        assertEquals(5, list.getCount());
        // Row order matters: row i must open targets[i]. The fifth row (index 4) leads back to
        // NewAppActivity.
        Class<?>[] targets = {TrackQueryActivity.class, IllegalInquiryActivity.class,
                DriverManagementActivity.class, VehiclesAndDiversActivity.class, NewAppActivity.class};
        for (int i = 0; i < targets.length; i++) {
            host.clickRow(list, i);
            assertEquals("entry " + i, targets[i], host.top().getClass());
            // The first four screens are closed and the queue pumped so the management tab is on
            // top again before the next row is clicked. After the last row NewAppActivity stays on
            // top, and the service button is reached through the tab fragment's view.
            if (i < 4) {
                host.top().finish();
                host.pump();
            }
        }

        host.click(tab.getView().findViewById(R.id.serviceRel));

        assertEquals(CustomerServiceActivity.class, host.top().getClass());
    }

    @Test
    public void freightNewsStartsThoughNothingOpensIt() {
        // Started directly on the application context, since no list row leads here.
        host.start(new Intent(AppHost.app(), FreightNewsActivity.class));

        assertEquals(FreightNewsActivity.class, host.top().getClass());
    }
}
