/*
 * Hosts the warning fragment and checks its chat input: the send, voice and emoji buttons only
 * write log lines under the DemoFleet tag. The typed text is kept, and the menu panel stays gone.
 */
package com.pridenor.newapp.Controller.NewApp.Warning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.pridenor.newapp.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WarningFragmentTest {
    private final AppHost host = new AppHost();

    private List<String> logged() {
        List<String> messages = new ArrayList<>();
        // Collects every message logged under this tag so far; each check calls it afresh.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DemoFleet")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void theChatInputOnlyLogsWhatIsSentAndWhichMenuIsAsked() {
        host.host(new WarningFragment());
        View root = host.top().getWindow().getDecorView();
        // The input and the menu are found by tag anywhere in the window's view tree.
        TextView input = root.findViewWithTag("chat_input_text");
        input.setText("前方拥堵");

        // Each button is clicked once. The log checks below only test that each line is present,
        // in any order.
        host.click(host.find("发送"));
        host.click(host.find("语音"));
        host.click(host.find("表情"));

        assertTrue(logged().contains("onSendTextMessage: 前方拥堵"));
        assertTrue(logged().contains("switchToMicrophoneMode"));
        assertTrue(logged().contains("switchToEmojiMode"));
        assertEquals("前方拥堵", input.getText().toString());                       // not sent, so kept
        assertEquals(View.GONE, root.findViewWithTag("chat_input_menu").getVisibility()); // no panel opens
    }
}
