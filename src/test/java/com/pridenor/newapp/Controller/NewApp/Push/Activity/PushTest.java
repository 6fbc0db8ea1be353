/*
 * Checks, through AppHost, how screens opened by a push behave after a login on a phone whose
 * build brand is set first. The @Before method logs in for every test. push() builds the intent
 * the way a push would, clears the in-memory token so the screen has only the stored login, starts
 * the screen and asserts it stayed on top. The detail tests then read text views of the top
 * activity through text().
 */
package com.pridenor.newapp.Controller.NewApp.Push.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** On an OPPO phone: push registration, and the screens a push opens, started as the push service starts them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final AppHost host = new AppHost();

    @Before
    public void logInOnAnOppoPhone() {
        // Set before login so any code that reads Build.BRAND during login, or when the main
        // screen starts, sees this brand.
        ShadowBuild.setBrand("OPPO");
        host.login("admin", "123456");
    }

    /** A push opens its screen in a fresh process: no session in memory, the login is stored. */
    private void push(Class<?> screen, String... extras) {
        Intent intent = new Intent(AppHost.app(), screen);
        // Extras come in key, value pairs: index i is a key and i + 1 its value. With an odd
        // count, reading the value of the last key throws ArrayIndexOutOfBoundsException. For
        // example, ("name", "fleet") gives one extra, name=fleet.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // An empty token mimics a fresh process with no session in memory, so the screen must load
        // with the login stored on the device.
        IApplication.getInstance().x_jwt = "";
        host.start(intent);
        // Fails if the screen moved on to another one, such as the login screen, instead of
        // staying on top.
        assertEquals(screen, host.top().getClass());
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void theMainScreenUploadsThePushIdTheServiceRegistered() throws Exception {
        // The appInfos table must hold exactly one upload. Its token must equal the non-empty
        // registration id kept in IApplication.
        JSONArray uploads = new JSONArray(AppHost.backend().table("appInfos"));
        assertEquals(1, uploads.length());
        JSONObject upload = uploads.getJSONObject(0);
        assertFalse(IApplication.getInstance().mRegId.isEmpty());
        assertEquals(IApplication.getInstance().mRegId, upload.getString("token"));
        assertEquals(4, upload.getInt("platform"));
    }

    @Test
    public void pushedListsLoadWithTheStoredLogin() {
        push(PushNoticeActivity.class);
        assertNotNull(host.find("本周六长安街部分路段实行交通管制，请车辆提前绕行。"));
        // Back closes each list before the next push, so host.top() is always the screen just
        // pushed.
        host.click(R.id.backRel);
        push(PushCommonNoticeActivity.class);
        assertNotNull(host.find("平台将于本周日凌晨 2:00-4:00 进行系统升级。"));
        host.click(R.id.backRel);
        push(PushAccidentReportListActivity.class);
        assertNotNull(host.find("京A23456"));
        host.click(R.id.backRel);
        // Only the assertion inside push() checks this screen: it must open with the extra
        // name=fleet and stay on top.
        push(AActivity.class, "name", "fleet");
    }

    @Test
    public void pushedDetailsShowTheVehicleAndTheReportTheyName() {
        push(PushRiskDetailActivity.class, "vehiidno", "京E56789", "devidno", "013800001005",
                "speed", "76.0", "lat", "39.9945", "lng", "116.468", "companyId", "1");
        assertNotNull(host.find("京E56789"));
        host.click(R.id.backRel);

        push(PushReportDetailActivity.class, "fleetReportId", "902", "content", "3月车队分析报告已生成");
        // The title is the content extra. The date line and the online rate are not among the
        // extras, so they come from what is loaded for report 902.
        assertEquals("3月车队分析报告已生成", text(R.id.titletv__));
        assertEquals("报告日期：2025-03(2025-03-01至2025-03-28)", text(R.id.subTitletv));
        assertEquals("88.50%", text(R.id.onlineRatetv));
    }

    @Test
    public void aReportTheServerRefusesLeavesTheScreenEmptyAndItsSpinnerGone() {
        // Per the test name, id 999 is one the server refuses. The screen must drop its 获取中...
        // text and leave both fields empty.
        push(PushReportDetailActivity.class, "fleetReportId", "999", "content", "已撤回的报告");

        assertNull(host.find("获取中..."));
        assertEquals("", text(R.id.subTitletv));
        assertEquals("", text(R.id.onlineRatetv));
    }
}
