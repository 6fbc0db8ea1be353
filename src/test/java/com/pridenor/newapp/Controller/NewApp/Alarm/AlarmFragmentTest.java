/*
 * Hosts AlarmFragment through AppHost and drives its query form. The first test narrows the alarm
 * types to one and confirms both time pickers via pickNow. It checks that querying with no vehicle
 * only toasts, then picks the first vehicle in NewSelectCarActivity. Finally it reads the
 * ISerializable extra that AlarmListActivity receives. The second test starts a refresh by
 * reflection, removes the fragment before the reply is pumped, and checks that the fragment is no
 * longer added.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmListActivity;
import com.pridenor.newapp.Controller.NewApp.Alarm.SelectCar.NewSelectCarActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AlarmFragmentTest {
    private final AppHost host = new AppHost();

    /**
     * Confirms the picker as it opens, without changing its value.
     */
    private void pickNow(int timeId) {
        host.click(timeId);
        host.click(host.find("确定"));
    }

    @Test
    public void theChosenTimesVehicleAndAlarmTypeOpenTheAlarmList() {
        host.host(new AlarmFragment());
        host.waitFor("全部报警类型");
        assertTrue(host.screen().contains("驾驶员状态监测"));

        host.click(R.id.selectAllLin);      // none selected
        host.click(host.find("疲劳驾驶"));  // A20001
        pickNow(R.id.startTimetv);
        pickNow(R.id.finishTimetv);
        host.click(R.id.queryb); // no vehicle chosen yet
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());
        host.click(R.id.selectRel);
        assertEquals(NewSelectCarActivity.class, host.top().getClass());
        host.waitFor("京A12345");
        // The plate is read from host.top() right after the row tap, so by then the car picker
        // must have closed and handed the choice back to the form.
        host.clickRow((ListView) host.top().findViewById(R.id.listView), 0);
        assertEquals("京A12345", ((TextView) host.top().findViewById(R.id.selecttv)).getText().toString());

        host.click(R.id.queryb);

        assertEquals(AlarmListActivity.class, host.top().getClass());
        ISerializable query = (ISerializable) host.top().getIntent().getSerializableExtra("iSerializable");
        assertEquals(Collections.singletonList("A20001"), query.alarmTypes);
        assertEquals(Collections.singletonList("京A12345"), query.registrationNumbers);
        // The test never touches the platform levels, so this list is what the fragment sends by
        // default.
        assertEquals(Arrays.asList(0, 1, 2, 3), query.platformLevels);
        // Only the shape of the time is checked, because its value depends on when the test runs.
        assertTrue(query.startTimeString.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void aReplyThatComesAfterTheUserLeftIsDropped() {
        AlarmFragment fragment = new AlarmFragment();
        FragmentActivity screen = (FragmentActivity) host.host(fragment);
        host.waitFor("全部报警类型");

        // A pull-down asks for the alarm types again, and the user leaves before the reply.
        ReflectionHelpers.callInstanceMethod(fragment, "refreshData");
        // commitNow removes the fragment synchronously, so the reply pumped next reaches a
        // fragment that is already detached. An exception during that delivery would fail the
        // test.
        screen.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        host.pump();

        assertFalse(fragment.isAdded());
    }
}
