package com.pridenor.newapp.Controller.NewApp.Home.Notification.Guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.NewAppActivity;
import com.pridenor.newapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The beginner's guide: offered once after a login, and always on the mine tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // a phone tall enough to show the whole mine menu
public class GuideTest {
    private final AppHost host = new AppHost();

    @Test
    public void theGuideIsOfferedOnceAfterALoginAndTheMineTabOpensIt() {
        host.login("admin", "123456");

        host.click(host.find("查看新手说明"));
        assertEquals(GuideActivity.class, host.top().getClass());
        assertNotNull(host.find("新手引导"));
        host.click(R.id.backRel);

        host.launch(); // the stored login starts with showGuide too, but the guide was seen
        assertEquals(NewAppActivity.class, host.top().getClass());
        assertNull(host.find("查看新手说明"));

        host.click(R.id.rbMine);
        host.clickRow("新手引导");
        assertEquals(GuideActivity.class, host.top().getClass());
    }
}
