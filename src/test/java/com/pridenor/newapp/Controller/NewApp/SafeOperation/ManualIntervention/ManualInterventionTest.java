/*
 * Walks the manual-intervention screens: the board figures and the list of sheets, a sheet's
 * evidence screen, and the preview opened for one proof. A second test follows the service page to
 * its video. Each step taps through host, checks the class of the top activity, then reads the
 * intent extras the next screen was given.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.InterventionEvidence.InterventionEvidenceActivity;
import com.pridenor.newapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ManualInterventionTest {
    private final AppHost host = new AppHost();

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void theBoardFiguresAndSheetsLeadToAnAlarmsEvidenceAndItsProof() {
        host.start(new Intent(AppHost.app(), ManualInterventionActivity.class));
        // Lets the board figures and the list load before their text is read.
        host.advance(20);

        // The last day of the seed: 16 alarms on 7 vehicles, 7 vehicles online.
        assertEquals("16", text(R.id.riskEventstv));
        assertEquals("7", text(R.id.onlineVehiclestv));
        assertEquals("7", text(R.id.riskVehiclestv));
        ListView sheets = host.top().findViewById(R.id.listView);
        // Six sheets are listed. The sheet for 京A12345 must come before the one for 京E56789, and
        // 已关注 must appear somewhere on the screen.
        assertEquals(6, sheets.getCount());
        String screen = host.screen();
        assertTrue(screen, screen.indexOf("京A12345") < screen.indexOf("京E56789") && screen.contains("已关注"));

        // The evidence button of row 0 opens InterventionEvidenceActivity, which must list 证据1 and
        // 证据2.
        host.tap(sheets.getChildAt(0).findViewById(R.id.evidencetv));
        assertEquals(InterventionEvidenceActivity.class, host.top().getClass());
        screen = host.screen();
        assertTrue(screen, screen.contains("证据1") && screen.contains("证据2"));

        host.tap(host.find("证据1"));
        assertEquals(PictureExternalPreviewActivity.class, host.top().getClass());
        // The preview receives its media as a parcelable list. Exactly one item is passed, and its
        // path is the base_url string resource joined to the proof file's path.
        List<LocalMedia> shown = host.top().getIntent().getParcelableArrayListExtra(PictureConfig.EXTRA_PREVIEW_SELECT_LIST);
        assertEquals(1, shown.size());
        assertEquals(AppHost.app().getString(R.string.base_url) + "/files/proof/1001_1.jpg", shown.get(0).getPath());
    }

    @Test
    public void theServicePagePlaysThePackagedVideo() throws Exception {
        host.start(new Intent(AppHost.app(), ManualInterventionActivity.class));
        // 更多 opens the service page, whose video icon starts the player.
        host.tap(host.find("更多"));
        host.tap(host.top().findViewById(R.id.videoiv));

        assertEquals(PictureVideoPlayActivity.class, host.top().getClass());
        String video = host.top().getIntent().getStringExtra(PictureConfig.EXTRA_VIDEO_PATH);
        // The video is a raw resource, addressed by an android.resource URI built from the package
        // name and the resource id.
        assertEquals("android.resource://com.pridenor.newapp/" + R.raw.video_test2, video);
        // Opening the URI and reading one byte shows the resource exists and is not empty;
        // try-with-resources closes the stream.
        try (InputStream in = AppHost.app().getContentResolver().openInputStream(Uri.parse(video))) {
            assertTrue(in.read() >= 0);
        }
    }
}
