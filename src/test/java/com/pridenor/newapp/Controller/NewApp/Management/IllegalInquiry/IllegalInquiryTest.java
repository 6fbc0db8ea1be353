/*
 * Tests the traffic violation query form and its result list. The first test fills the form one
 * field at a time and checks the toast each missing field raises. It picks a vehicle type from the
 * dialog's NumberPicker, which picker finds, and expects the result screen to list the vehicle's
 * two violations. The second test adds sixteen violations for a new plate to the backend, opens
 * the result screen directly with that query, and checks that the first page of 15 grows to 16
 * after a pull up.
 */
package com.pridenor.newapp.Controller.NewApp.Management.IllegalInquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Management.IllegalInquiry.IllegalInquiryResult.IllegalInquiryResultActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

@RunWith(RobolectricTestRunner.class)
public class IllegalInquiryTest {
    private final AppHost host = new AppHost();

    /**
     * Searches the view tree depth first and returns the first NumberPicker, or null if there is
     * none; for a view that is not a ViewGroup the loop does not run.
     */
    private static NumberPicker picker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = picker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aQueryNeedsEveryFieldAndListsTheVehiclesViolations() {
        // A null extra opens the form with every field empty.
        host.start(new Intent(AppHost.app(), IllegalInquiryActivity.class).putExtra("iSerializable", (Serializable) null));

        host.click(R.id.queryiv);
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        host.type(R.id.registrationNumberet, "京A12345");
        host.click(R.id.queryiv);
        assertEquals("请输入车架号", ShadowToast.getTextOfLatestToast());
        host.type(R.id.vinNumberet, "LFV2A21K6D4012345");
        host.click(R.id.queryiv);
        assertEquals("请输入发动机号", ShadowToast.getTextOfLatestToast());
        host.type(R.id.engineNumberet, "EA888012345");
        host.click(R.id.vehicleTypetv);
        // Picker value 1 is the choice that reads 大型车 once confirmed.
        picker(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setValue(1);
        host.click(host.find("确定"));
        assertEquals("大型车", ((TextView) host.top().findViewById(R.id.vehicleTypetv)).getText().toString());

        host.click(R.id.queryiv);

        assertEquals(IllegalInquiryResultActivity.class, host.top().getClass());
        assertEquals(2, ((ListView) host.top().findViewById(R.id.listView)).getAdapter().getCount());
        String screen = host.screen();
        // The whole screen text is the assertion message, so a failed check shows what was
        // rendered.
        assertTrue(screen, screen.contains("机动车违反禁令标志指示") && screen.contains("北京市东城区东长安街")
                && screen.contains("罚款200元 记3分"));
    }

    @Test
    public void aPullUpAddsTheNextPageOfViolations() throws Exception {
        // Sixteen rows are one more than a page of 15, so the next page brings exactly one.
        for (int i = 1; i <= 16; i++) {
            AppHost.backend().table("breakRules").add(new JSONObject().put("vehicleNo", "粤B66666")
                    .put("act", "违反规定停放 " + i).put("money", "200").put("fen", "0")
                    .put("areaarea", "深圳市南山区深南大道").put("date", "2025-05-01 09:00:00"));
        }
        ISerializable query = new ISerializable();
        query.registrationNumber = "粤B66666";
        query.vinNumber = "LSVAM4187C2123456";
        query.engineNumber = "CEA123456";
        // The query fills all four fields the form requires, with the vehicle type given as its
        // code "02".
        query.vehicleType = "02";
        host.start(new Intent(AppHost.app(), IllegalInquiryResultActivity.class).putExtra("iSerializable", query));
        ListView list = host.top().findViewById(R.id.listView);
        assertEquals(15, list.getAdapter().getCount());

        // Selecting the last row and advancing 100 ms first makes the pull up start from the end
        // of the list.
        list.setSelection(14);
        host.advance(100);
        host.pullUp(host.top().findViewById(R.id.swipeRefreshLayout));
        assertEquals(16, list.getAdapter().getCount());
    }
}
