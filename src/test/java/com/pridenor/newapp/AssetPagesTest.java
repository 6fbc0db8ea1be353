/*
 * Reads pages and scripts from the app's bundled assets as UTF-8 text and checks them by content.
 * The single test uses open to require a closing body tag in each screen page, a drawBars function
 * in the shared chart script, and a show function with the expected number of parameters in each
 * report page.
 */
package com.pridenor.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The file:///android_asset pages the screens load, opened as the app's WebViews open them. */
@RunWith(RobolectricTestRunner.class)
public class AssetPagesTest {

    /**
     * Reads the whole stream into memory before decoding, so multi-byte UTF-8 characters are never
     * split. The try-with-resources closes the stream even when a read fails. A missing asset
     * makes open throw IOException, which fails the test.
     */
    private static String open(String page) throws IOException {
        try (InputStream in = AppHost.app().getAssets().open(page)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }

    @Test
    public void everyPageOpensFromTheAppsAssetsAndEachReportPageDefinesShow() throws IOException {
        for (String page : new String[] {"Protocal.html", "Privacy.html", "LoginModule.html", "HomePageModule.html",
                "SafeOperationModule.html", "ManagementModule.html", "CustomerServiceModule.html"}) {
            assertTrue(page, open(page).contains("</body>"));
        }
        assertTrue(open("BarChart.js").contains("function drawBars(")); // the report pages' shared script
        // six month labels, then six values for each series the screens pass
        String[][] reports = {{"RecentOnlineRateChanges.html", "12"}, {"RecentChangesInOperation.html", "18"},
                {"RecentAlarmChanges.html", "12"}};
        for (String[] report : reports) {
            // The group captures everything between the parentheses of the first show declaration.
            // Splitting it on commas counts the parameters, so twelve names give 12. An empty list
            // still splits into one element.
            Matcher show = Pattern.compile("function show\\(([^)]*)\\)").matcher(open(report[0]));
            assertTrue(report[0], show.find());
            assertEquals(report[0], Integer.parseInt(report[1]), show.group(1).split(",").length);
        }
    }
}
