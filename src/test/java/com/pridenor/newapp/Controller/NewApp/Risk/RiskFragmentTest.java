/*
 * Hosts the risk fragment and waits until the live feed shows the newest event's speed. The first
 * test then checks the three count boxes and the three vehicle rows. The second checks that a row
 * of the high-risk popup list opens the risk detail screen with that row's vehicle.
 */
package com.pridenor.newapp.Controller.NewApp.Risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Push.Activity.PushRiskDetailActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RiskFragmentTest {
    private final AppHost host = new AppHost();

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void theBoardCountsAndTheLiveFeedFillTheThreeRiskRows() {
        host.host(new RiskFragment());

        // The feed pushes the day's events oldest first; the newest one (京A12345, 60.2 km/h) comes last.
        host.waitFor("60.2km/h");
        // Counts read after the wait: 16 in the first box, 7 in the second and third.
        assertEquals("16", text(R.id.contenttv1));
        assertEquals("7", text(R.id.contenttv2));
        assertEquals("7", text(R.id.contenttv3));
        // Row 1 holds the newest vehicle, the one whose 60.2 km/h was waited for; rows 2 and 3
        // hold the next ones, with row 2 at 44.0 km/h.
        assertEquals("京A12345", text(R.id.vehiidnotv1));
        assertEquals("京A23456", text(R.id.vehiidnotv2));
        assertEquals("44.0km/h", text(R.id.speedtv2));
        assertEquals("京B34567", text(R.id.vehiidnotv3));
    }

    @Test
    public void aRowOfTheHighRiskListOpensTheRiskDetailOfThatVehicle() {
        host.host(new RiskFragment());
        host.waitFor("60.2km/h");

        host.click(R.id.highRiskRel);
        ListView list = host.popup().findViewById(R.id.listView);
        // The popup lists three high-risk vehicles. Index 1, the second row, is the one expected
        // to carry 京E56789.
        assertEquals(3, list.getAdapter().getCount());
        host.clickRow(list, 1);

        assertEquals(PushRiskDetailActivity.class, host.top().getClass());
        // The detail screen gets its vehicle as the iSerializable extra. Checking both the plate
        // and the device number shows that the tapped row was passed, not another one.
        ISerializable shown = (ISerializable) host.top().getIntent().getSerializableExtra("iSerializable");
        assertEquals("京E56789", shown.registrationNumber);
        assertEquals("013800001005", shown.deviceNumber);
    }
}
