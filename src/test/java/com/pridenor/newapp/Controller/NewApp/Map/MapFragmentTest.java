/*
 * Robolectric tests for the map tab, hosted on its own. They check the counter labels and their
 * placeholder value, and the toast each map button shows. They also check the vehicle picker
 * opened from the search bar and its status tabs. Finally they follow the path from the status
 * icon to a vehicle's monitor details, on to a warning detail, and back.
 */
package com.pridenor.newapp.Controller.NewApp.Map;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Map.CheckDetails.MonitorDetailsActivity;
import com.pridenor.newapp.Controller.NewApp.Map.Search.SelectCarActivity;
import com.pridenor.newapp.Controller.NewApp.Report.WarningDetails.CarWarningDetails.CarWarningDetailsActivity;
import com.pridenor.newapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    private final AppHost host = new AppHost();

    /**
     * Reads the TextView on whichever activity is on top, so it follows navigation.
     */
    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void theCountersAreUnloadedAndTheMapButtonsSayWhatTheyDo() {
        host.host(new MapFragment());
        assertEquals("车辆总数", text(R.id.titletv1));
        assertEquals("离线车辆", text(R.id.titletv3));
        // The counter shows ## rather than a number, since nothing has been loaded.
        assertEquals("##", text(R.id.contenttv1));

        // Parallel arrays: button i must show toast i, so their orders must match.
        int[] buttons = {R.id.refreshRel, R.id.recoverRel, R.id.zoomInRel, R.id.zoomOutRel};
        String[] toasts = {"刷新", "覆盖", "放大", "缩小"};
        for (int i = 0; i < buttons.length; i++) {
            host.click(buttons[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theSearchBarOpensTheVehiclePickerWhoseTabsMoveTheMark() {
        host.host(new MapFragment());
        host.click(R.id.searchViewLin);

        assertEquals(SelectCarActivity.class, host.top().getClass());
        // The picker lists ten vehicles.
        assertEquals(10, ((ListView) host.top().findViewById(R.id.listView)).getAdapter().getCount());
        // The driving tab is marked first. Tapping engine-off marks that tab and makes the driving
        // mark INVISIBLE, which keeps its layout space.
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.drivingImageView).getVisibility());
        host.click(R.id.engineOffLin);
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.engineOffImageView).getVisibility());
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.drivingImageView).getVisibility());

        host.click(R.id.backRel);
        // After back, the top screen again holds the search bar.
        assertEquals(R.id.searchViewLin, host.top().findViewById(R.id.searchViewLin).getId());
    }

    @Test
    public void theStatusIconOpensOneVehicleWhoseEventEvidenceOpensTheWarning() {
        host.host(new MapFragment());
        host.click(R.id.statusImageView);

        assertEquals(MonitorDetailsActivity.class, host.top().getClass());
        assertEquals("辽P77079", text(R.id.contenttv3));
        host.click(R.id.imageLin);
        assertEquals("抓拍", ShadowToast.getTextOfLatestToast());
        ListView events = host.top().findViewById(R.id.listView);
        // The row for position 2 is built straight from the adapter, and its evidence button is
        // clicked without the row being laid out in the list.
        host.click(events.getAdapter().getView(2, null, events).findViewById(R.id.evidenceb));

        assertEquals(CarWarningDetailsActivity.class, host.top().getClass());
        // The third event is a lane-departure warning.
        assertEquals("车道偏离", text(R.id.contenttv1));
        host.click(R.id.audiob);
        assertEquals("语音推送", ShadowToast.getTextOfLatestToast());
        host.click(R.id.backRel);
        // Back returns to the monitor details, not to the map.
        assertEquals(MonitorDetailsActivity.class, host.top().getClass());
    }
}
