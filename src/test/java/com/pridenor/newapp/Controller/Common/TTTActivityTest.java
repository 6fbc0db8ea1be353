/*
 * Starts TTTActivity through AppHost and checks the start of the screen's text dump and the size
 * of its list. It then taps the back control and expects the activity to finish with a cancelled
 * result.
 */
package com.pridenor.newapp.Controller.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TTTActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void itListsItsFiftySampleRowsAndBackCancels() {
        Activity screen = host.start(new Intent(AppHost.app(), TTTActivity.class));
        assertTrue(host.screen().startsWith("[TTTActivity]\n  ###\n  阿萨德路口附近时空的弗兰克\n"));
        // The count comes from the adapter, so it includes rows that are not laid out on screen.
        assertEquals(50, ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());

        host.click(R.id.backRel);

        assertTrue(screen.isFinishing());
        // RESULT_CANCELED is also an activity's default result code, so this holds as long as back
        // sets no other result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
