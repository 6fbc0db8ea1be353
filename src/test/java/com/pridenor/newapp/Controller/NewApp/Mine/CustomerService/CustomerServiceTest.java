/*
 * Robolectric test that reaches the customer service screen in two ways: from the safe-operation
 * tab's service button and from the Mine tab's contact entry. In between, it checks that the
 * question titles show while an answer stays hidden until its title is tapped. It also checks that
 * the phone icon sends a dial Intent outside the app.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.CustomerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.SafeOperationFragment;
import com.pridenor.newapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class CustomerServiceTest {
    private final AppHost host = new AppHost();

    @Test
    public void theQuestionsUnfoldTheDialerOpensAndOtherTabsLeadHereToo() {
        host.login("admin", "123456");
        host.click(R.id.rbSafeOperation);
        // A 20 ms advance lets the tab switch settle before its fragment is searched.
        host.advance(20);
        for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SafeOperationFragment) {
                host.tap(fragment.getView().findViewById(R.id.serviceRel));
            }
        }

        assertEquals(CustomerServiceActivity.class, host.top().getClass());
        String screen = host.screen();
        // The assertion message is the whole screen text, shown when either the first or the fifth
        // question is missing.
        assertTrue(screen, screen.contains("1. 我们是谁？") && screen.contains("5. 我安装了设备，但没有开通账户，看不到自家车辆数据，怎么办？"));
        // The first answer's text is absent until its question is tapped.
        assertFalse(screen.contains("星河安驾电子科技有限公司"));
        host.tap(host.find("1. 我们是谁？"));
        assertTrue(host.screen().contains("星河安驾电子科技有限公司"));

        host.tap(host.top().findViewById(R.id.telephoneConsultationiv));
        // The last Intent sent outside the app must be ACTION_DIAL with a tel: URI, which opens
        // the dialer without placing the call.
        Intent dial = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-0000-0000", dial.getDataString());

        host.tap(host.top().findViewById(R.id.backRel));
        host.click(R.id.rbMine);
        // Again the short advance lets the Mine tab settle before its entry is looked up.
        host.advance(20);
        host.tap(host.find("联系客服"));
        assertEquals(CustomerServiceActivity.class, host.top().getClass());
    }
}
