/*
 * Tests the driver list of one vehicle and its add/edit popup. Setup logs in and starts
 * DriversActivity directly with a serialized plate in the iSerializable extra. fillPopup types a
 * name and a phone number and taps a popup button by its text. One test adds, edits and deletes a
 * driver and checks the list after each step. The other checks the popup's input checks.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.Drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DriversTest {
    private final AppHost host = new AppHost();

    /** Logs in and opens the drivers of 京A12345 as the risk detail's "添加驾驶员" does. */
    @Before
    public void openDriversOfAVehicle() {
        host.login("admin", "123456");
        ISerializable plate = new ISerializable();
        plate.registrationNumber = "京A12345";
        // Only registrationNumber is set on the extra, so the screen has to list drivers from the
        // plate alone.
        host.start(new Intent(host.top(), DriversActivity.class).putExtra("iSerializable", plate));
    }

    private void fillPopup(String name, String phone, String button) {
        host.type(R.id.driverNameet, name);
        host.type(R.id.phoneNumberet, phone);
        host.click(host.find(button));
    }

    @Test
    public void aDriverAddedEditedAndDeletedThroughThePopupShowsInTheList() {
        assertNotNull(host.find("张伟"));
        assertNotNull(host.find("李强"));

        host.click(R.id.addDriverb);
        fillPopup("赵六", "13900000009", "添加");
        // A successful add closes the popup, so popup() returns null.
        assertNull(host.popup());
        assertNotNull(host.find("赵六"));

        host.clickRow(host.find("赵六"));
        assertEquals("编辑司机", ((android.widget.TextView) host.view(R.id.titletv)).getText().toString());
        fillPopup("赵六", "13900000010", "修改");
        assertNotNull(host.find("13900000010"));
        // The old phone number no longer appears anywhere, so the edit replaced it rather than
        // adding a row.
        assertNull(host.find("13900000009"));

        // The delete control is found inside the row that holds the driver, then confirmed with
        // the 删除 button.
        host.click(host.row(host.find("赵六")).findViewById(R.id.deleteRel));
        host.click(host.find("删除"));
        assertNull(host.find("赵六"));
        // Deleting the new driver leaves the seeded drivers in place.
        assertNotNull(host.find("张伟"));
    }

    @Test
    public void thePopupAsksForNameAndPhoneAndAnEditForAChange() {
        host.click(R.id.addDriverb);
        fillPopup("", "13900000009", "添加");
        // An empty name is refused with a toast and the popup stays open, so the next fillPopup
        // types into the same popup.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        fillPopup("赵六", "", "添加");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        host.click(host.find("取消"));

        host.clickRow(host.find("张伟"));
        fillPopup("张伟", "13910000201", "修改");
        // Saving an edit with unchanged values is refused with a toast and keeps the popup open.
        assertEquals("请先修改...", ShadowToast.getTextOfLatestToast());
        assertNotNull(host.popup());
        // None of the refused attempts added a row.
        assertNull(host.find("赵六"));
    }
}
