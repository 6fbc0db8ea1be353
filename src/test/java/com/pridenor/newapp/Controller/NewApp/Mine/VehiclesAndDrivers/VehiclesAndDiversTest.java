/*
 * Tests the vehicle search screen, started with a null iSerializable extra. It checks the full
 * list of 12 vehicles, filters by a plate prefix, and opens the first match's driver management
 * screen, which must list that vehicle's two drivers.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Management.DriverManagement.DriverManagementActivity;
import com.pridenor.newapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;

@RunWith(RobolectricTestRunner.class)
public class VehiclesAndDiversTest {
    private final AppHost host = new AppHost();

    @Test
    public void aSearchedVehicleOpensItsDrivers() {
        // The cast to Serializable selects the putExtra overload that takes a Serializable for the
        // null value.
        host.start(new Intent(AppHost.app(), VehiclesAndDiversActivity.class).putExtra("iSerializable", (Serializable) null));
        ListView list = host.top().findViewById(R.id.listView);
        assertEquals(12, list.getAdapter().getCount());

        host.type(R.id.fairySearch_searchet, "京A");
        host.pump();
        // Typing the prefix 京A leaves two matches; the first is opened next.
        assertEquals(2, list.getAdapter().getCount());

        host.clickRow(list, 0);

        assertEquals(DriverManagementActivity.class, host.top().getClass());
        ListView drivers = host.top().findViewById(R.id.listView);
        // Both of the matched vehicle's drivers must appear in the list and on screen.
        assertEquals(2, drivers.getAdapter().getCount());
        String screen = host.screen();
        assertTrue(screen, screen.contains("张伟") && screen.contains("李强"));
    }
}
