/*
 * Tests the paged vehicle list. Once the first plate appears, the first page must hold 12 rows.
 * Tapping the second row must open DriversActivity with that vehicle's plate and device number in
 * the iSerializable extra.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.Drivers.DriversActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehiclesAndDriversNewActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void theFirstPageListsTheVehiclesAndARowOpensItsDrivers() {
        host.start(new Intent(AppHost.app(), VehiclesAndDriversNewActivity.class));

        // The count is read only after the first plate shows, so the first page has loaded.
        host.waitFor("京A12345");
        ListView list = host.top().findViewById(R.id.listView);
        assertEquals(12, list.getAdapter().getCount());

        // Row index 1 is the second vehicle, whose plate and device number are checked in the
        // extra.
        host.clickRow(list, 1);

        assertEquals(DriversActivity.class, host.top().getClass());
        ISerializable vehicle = (ISerializable) host.top().getIntent().getSerializableExtra("iSerializable");
        assertEquals("京A23456", vehicle.registrationNumber);
        assertEquals("013800001002", vehicle.deviceNumber);
    }
}
