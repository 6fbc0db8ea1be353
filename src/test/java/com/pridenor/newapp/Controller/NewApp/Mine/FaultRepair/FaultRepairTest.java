/*
 * Robolectric tests for the fault repair form. fillIn starts the screen, picks a vehicle and a
 * problem from popups and types a description. One test submits the filled form and confirms the
 * success dialog, after which no activity is left. The other two check that an empty form, and a
 * form whose contact was cleared, send nothing.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.FaultRepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class FaultRepairTest {
    private final AppHost host = new AppHost();

    /** Opens the screen, picks a vehicle (its driver fills in) and a problem, and describes it. */
    private void fillIn() {
        host.start(new Intent(AppHost.app(), FaultRepairActivity.class));
        // Choosing the vehicle also fills the driver name and contact, which the first test
        // checks.
        host.tap(host.top().findViewById(R.id.selectCarRel));
        host.tap(host.find("京A23456"));
        host.tap(host.top().findViewById(R.id.selectProblemRel));
        host.tap(host.find("不报警"));
        host.type(R.id.problemet, "不报警，前向摄像头没有画面");
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void aVehicleAndProblemFromThePopupsAreReported() {
        fillIn();
        assertEquals("京A23456", text(R.id.selectCaret));
        assertEquals("李强", text(R.id.nameet));
        assertEquals("13910000202", text(R.id.contactet));
        // Both popups have closed after their choice.
        assertTrue(AppHost.popups().isEmpty());

        host.tap(host.top().findViewById(R.id.submitb));

        assertTrue(host.screen(), host.screen().contains("报修成功"));
        host.tap(host.find("好的"));
        // Confirming the dialog finishes the screen; nothing is beneath it, so no activity is on
        // top.
        assertNull(host.top());
    }

    @Test
    public void anEmptyFormIsNotSent() {
        host.start(new Intent(AppHost.app(), FaultRepairActivity.class));
        host.tap(host.top().findViewById(R.id.submitb));
        assertNull(ShadowToast.getTextOfLatestToast()); // no request, so no answer either
    }

    @Test
    public void aMissingContactKeepsTheReportFromBeingSent() {
        fillIn();
        // Only the contact is cleared; every other field stays filled.
        host.type(R.id.contactet, "");

        host.tap(host.top().findViewById(R.id.submitb));

        assertNull(host.find("报修成功"));
        // Either no dialog was ever made or the latest one is closed, so nothing is left open.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
