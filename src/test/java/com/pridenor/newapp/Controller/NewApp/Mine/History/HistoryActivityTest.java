/*
 * Walks the history-video flow end to end. It opens the vehicle list from the mine tab, requests a
 * second page, and picks a vehicle. It then previews that vehicle's one video, returns, and
 * downloads the video to the gallery. Permissions are granted before any screen opens, and the
 * DCIM folder is created before the download, because the download writes into external storage.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.History;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListView;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Mine.History.SingleHistory.SingleHistoryActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.MineTab;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.PreviewVideo.PreviewVideoActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // whole lists on screen
public class HistoryActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void aVehicleFromThePagedListShowsItsVideosToPreviewAndDownload() {
        // Granted before the login, so the download later runs with storage access already held.
        shadowOf(AppHost.app()).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
        MineTab.open(host, "admin", "123456");
        host.click(host.find("历史视频回调"));
        ListView vehicles = host.top().findViewById(R.id.listView);
        // The first page fills the list with 12 vehicles.
        assertEquals(12, vehicles.getAdapter().getCount());
        ((MFSwipeRefreshLayout) host.top().findViewById(R.id.swipeRefreshLayout)).setLoading(true); // pulled up: page 2
        // The count is read again after pumping, so the page-2 request has had its turn; the test
        // expects it to stay at 12.
        host.pump();
        assertEquals(12, vehicles.getAdapter().getCount());

        host.click(host.find("京J90123"));
        System.out.println("XX " + host.screen());
        assertEquals(SingleHistoryActivity.class, host.top().getClass());
        // The vehicle's screen reports one video, the one previewed next.
        assertTrue(host.screen().contains("1条"));

        host.click(R.id.thumbnailRel);
        assertEquals(PreviewVideoActivity.class, host.top().getClass());
        String url = ((ISerializable) host.top().getIntent().getSerializableExtra("iSerializable")).proofUrl;
        // Only the URL's ending is checked, since the part before it comes from the backend base
        // URL.
        assertTrue(url, url.endsWith("/files/history/1107.mp4"));
        // Finishing the preview and pumping returns to the single-vehicle screen, where the
        // download button is.
        host.top().finish();
        host.pump();

        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs(); // as on a phone
        host.click(R.id.downloadtv);
        System.out.println("YY " + host.screen());
        assertEquals("已保存在本地相册", ShadowToast.getTextOfLatestToast());
        // Exactly one non-empty file is expected in DCIM/Camera, the folder the save writes into.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }
}
