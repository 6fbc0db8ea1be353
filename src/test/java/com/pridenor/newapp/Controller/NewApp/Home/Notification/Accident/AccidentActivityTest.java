/*
 * Starts AccidentActivity directly and checks that its rendered screen is only the line
 * "[AccidentActivity]", with nothing below it.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Notification.Accident;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.pridenor.newapp.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccidentActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void itStartsAsAnEmptyScreen() {
        host.start(new Intent(AppHost.app(), AccidentActivity.class));

        assertEquals("[AccidentActivity]\n", host.screen());
    }
}
