/*
 * Tests the driver list and the driver form it opens. Each test starts DriverManagementActivity
 * with an ISerializable that selects either all drivers or one vehicle's drivers. The tests then
 * read row text from the visible child views, fill the form through save, and check toasts, the
 * top screen and the list row after returning. A face sample is added by answering the source
 * popup with a PictureSelector result built from a small file in the cache directory. The last
 * test starts the form directly for a driver id the backend does not know.
 */
package com.pridenor.newapp.Controller.NewApp.Management.DriverManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Management.DriverManagement.ImproveInformation.ImproveInformationActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DriverManagementTest {
    private final AppHost host = new AppHost();

    /** Driver management as the management tab opens it. */
    private ListView openList() {
        // The management mode goes with an empty plate, which lists every driver.
        return openList(DMFrom.DMFromManagement, "");
    }

    /** Driver management of all drivers (DMFromManagement) or of one vehicle's (DMFromVehicleManagement). */
    private ListView openList(int mode, String plate) {
        ISerializable from = new ISerializable();
        from.from = mode;
        from.registrationNumber = plate;
        // The screen reads its mode and plate from the iSerializable extra.
        host.start(new Intent(AppHost.app(), DriverManagementActivity.class).putExtra("iSerializable", from));
        return host.top().findViewById(R.id.listView);
    }

    private static String status(ListView list, int row) {
        return text(list, row, R.id.statustv);
    }

    private static String text(ListView list, int row, int id) {
        // getChildAt indexes only the rows on screen, so the row is shifted by the first visible
        // position; with position 0 first, row 2 is child 2. A row scrolled out of view has no
        // child, and the lookup then fails on a null view.
        return ((TextView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    private String field(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private void save(String name, String contact) {
        host.type(R.id.driverNameet, name);
        host.type(R.id.contactet, contact);
        // Both fields are typed before completeiv is clicked, so each call submits the form once
        // with both values.
        host.click(R.id.completeiv);
    }

    @Test
    public void theListPagesRefreshesSearchesAndOpensADriver() {
        ListView list = openList();
        View swipe = host.top().findViewById(R.id.swipeRefreshLayout);
        // The first page shows 15 drivers; row 0 has a complete profile and row 2 does not.
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("已完善", status(list, 0));
        assertEquals("待完善", status(list, 2));

        list.setSelection(14);
        host.advance(100);
        // Selecting the last row and advancing 100 ms first makes the pull up start from the end
        // of the list, and the next page adds one driver, 16 in all.
        host.pullUp(swipe);
        assertEquals(16, list.getAdapter().getCount());

        list.setSelection(0);
        host.advance(100);
        // Back at the top, a pull down reloads only the first page, so the count returns to 15.
        host.pullDown(swipe);
        assertEquals(15, list.getAdapter().getCount());

        host.type(R.id.fairySearch_searchet, "王");
        host.pump();
        // One character narrows the list to the single matching driver, whose row then opens the
        // form filled with that driver's name and phone.
        assertEquals(1, list.getAdapter().getCount());

        host.clickRow(list, 0);
        assertEquals(ImproveInformationActivity.class, host.top().getClass());
        assertEquals("王磊", field(R.id.driverNameet));
        assertEquals("13910000203", field(R.id.contactet));
    }

    @Test
    public void aSavedDriverComesBackChanged() {
        ListView list = openList();
        host.clickRow(list, 2);

        // After a successful save the form closes and row 2 shows the new name; reopening the row
        // shows both saved values.
        save("王磊磊", "13800000003");

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(DriverManagementActivity.class, host.top().getClass());
        assertEquals("王磊磊", text(list, 2, R.id.driverNametv));
        host.clickRow(list, 2);
        assertEquals("王磊磊", field(R.id.driverNameet));
        assertEquals("13800000003", field(R.id.contactet));
    }

    @Test
    public void aDriverSavedFromAVehiclesDriversComesBackChanged() {
        // In vehicle mode only the drivers of 京A12345 are listed, and row 1 is 李强.
        ListView list = openList(DMFrom.DMFromVehicleManagement, "京A12345");
        assertEquals("李强", text(list, 1, R.id.driverNametv));
        host.clickRow(list, 1);

        save("李强强", "13800000002");

        assertEquals(DriverManagementActivity.class, host.top().getClass());
        assertEquals("李强强", text(list, 1, R.id.driverNametv));

        SwipeRefreshLayout swipe = host.top().findViewById(R.id.swipeRefreshLayout);
        host.pullDown(swipe);
        // After a pull down the layout has stopped refreshing and row 1 still shows the changed
        // name, so the change holds after a reload.
        assertFalse(swipe.isRefreshing());
        assertEquals("李强强", text(list, 1, R.id.driverNametv));
    }

    @Test
    public void aFaceSampleIsAddedAndDeletedAndTheListFollows() throws IOException {
        ListView list = openList();
        host.clickRow(list, 2);
        RecyclerView samples = host.top().findViewById(R.id.recyclerView);
        // The driver in row 2 starts with one tile, which opens the source popup when clicked.
        assertEquals(1, samples.getChildCount());

        host.click(samples.getChildAt(0));
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Row 1 of the source popup is chosen after read access is granted, and finishWithResult
        // then answers with the cache file as the one selected picture.
        host.clickRow((ListView) host.popup().findViewById(R.id.pw_listView), 1);
        File photo = new File(AppHost.app().getCacheDir(), "face.jpg");
        // The file only needs to exist with some content for the upload to go through.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getPath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        host.finishWithResult(Activity.RESULT_OK, PictureSelector.putIntentResult(result));

        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, samples.getChildCount());
        host.click(R.id.backRel);
        // With one sample the driver's row reads 已完善, and after the sample is deleted it reads 待完善
        // again, so the list status follows the samples.
        assertEquals("已完善", status(list, 2));

        host.clickRow(list, 2);
        samples = host.top().findViewById(R.id.recyclerView);
        host.click(samples.getChildAt(0).findViewById(R.id.deleteRel));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, samples.getChildCount());
        host.click(R.id.backRel);
        assertEquals("待完善", status(list, 2));
    }

    @Test
    public void theFormRefusesAnEmptyNameOrContactAndAShortContact() {
        ListView list = openList();
        host.clickRow(list, 2);

        // Each invalid save shows its own toast and keeps the form open; "139100" has only six
        // digits and is refused as too short.
        save("", "13910000203");
        assertEquals("请输入司机姓名", ShadowToast.getTextOfLatestToast());
        save("王磊", "");
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        save("王磊", "139100");
        assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());

        assertEquals(ImproveInformationActivity.class, host.top().getClass());
        host.click(R.id.backRel);
        host.clickRow(list, 2);
        // Leaving after the refused saves keeps the contact that was stored before.
        assertEquals("13910000203", field(R.id.contactet));
    }

    @Test
    public void aFailedSaveKeepsTheForm() {
        ISerializable driver = new ISerializable();
        driver.driverId = 999; // no such driver at the server
        driver.driverName = "钱程";
        driver.cellphone = "13910000999";
        driver.samples = new ArrayList<>();
        // The form is opened directly with an empty sample list; the backend refuses driver 999,
        // so the form shows the failure toast and stays open.
        host.start(new Intent(AppHost.app(), ImproveInformationActivity.class).putExtra("iSerializable", driver));

        save("钱程", "13910000999");

        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertEquals(ImproveInformationActivity.class, host.top().getClass());
    }
}
