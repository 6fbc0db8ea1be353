package com.pridenor.newapp.Controller.NewApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewAppActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void theFourTabsSwitchByTheBottomButtonsAndBySwiping() {
        NewAppActivity main = (NewAppActivity) host.login("admin", "123456");
        ViewPager pager = main.findViewById(R.id.viewPager);

        host.click(R.id.rbSafeOperation);
        assertEquals(1, pager.getCurrentItem());
        host.click(R.id.rbMine);
        assertEquals(3, pager.getCurrentItem());

        pager.setCurrentItem(2);
        main.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        host.pump();
        assertTrue(((RadioButton) main.findViewById(R.id.rbManagement)).isChecked());
    }
}
