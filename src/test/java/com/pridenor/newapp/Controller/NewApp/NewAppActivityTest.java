/*
 * Tests the main screen's four tabs and its version check. Tapping a bottom button moves the pager
 * to that tab's index. A pager move followed by the idle scroll callback checks the matching
 * button. The version test starts a second host from a copy of the default seed with the sequence
 * raised from 1 to 2. It expects the update prompt there, but not with the default seed.
 */
package com.pridenor.newapp.Controller.NewApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.R;
import com.pridenor.newapp.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class NewAppActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void theFourTabsSwitchByTheBottomButtonsAndBySwiping() {
        NewAppActivity main = (NewAppActivity) host.login("admin", "123456");
        ViewPager pager = main.findViewById(R.id.viewPager);

        host.click(R.id.rbSafeOperation);
        // Buttons map to pager pages by index: rbSafeOperation is page 1 and rbMine is page 3.
        assertEquals(1, pager.getCurrentItem());
        host.click(R.id.rbMine);
        assertEquals(3, pager.getCurrentItem());

        pager.setCurrentItem(2);
        // The idle callback is invoked directly after setCurrentItem, as a finished swipe would
        // do, and the button state is read after it.
        main.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        host.pump();
        assertTrue(((RadioButton) main.findViewById(R.id.rbManagement)).isChecked());
    }

    @Test
    public void theVersionCheckPromptsOnlyForANewerSequence() throws Exception {
        host.login("admin", "123456");
        // With the default seed no update prompt appears after login.
        assertNull(host.find("发现新版本"));

        Path seed = Files.createTempFile("seed", ".json");
        String data = new String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_SEED)), StandardCharsets.UTF_8);
        // The replace depends on the seed containing "\"sequence\": 1" with exactly that spacing;
        // if the text differs, nothing changes and the prompt assertion fails.
        Files.write(seed, data.replace("\"sequence\": 1", "\"sequence\": 2").getBytes(StandardCharsets.UTF_8));
        // A separate host runs on the edited seed, leaving the first host as it was.
        AppHost newer = new AppHost(seed);
        newer.launch();
        assertNotNull(newer.find("发现新版本"));
    }
}
