/*
 * Drives the first-launch flow from host.launch() through the terms dialog and the SMS-code login.
 * The first test finds the dialog message by its full text and invokes its two clickable spans in
 * order, expecting ProtocalActivity and then PrivacyActivity. It then taps the disagree button and
 * expects the launched activity to finish. The second test agrees, requests a code and checks that
 * one code is refused and another opens NewAppActivity. It then repeats with a second number that
 * reaches ExampleActivity, whose skip button goes on to NewAppActivity.
 */
package com.pridenor.newapp.Controller.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.Login.Privacy.PrivacyActivity;
import com.pridenor.newapp.Controller.Login.Protocal.ProtocalActivity;
import com.pridenor.newapp.Controller.NewApp.NewAppActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AppHost host = new AppHost();

    @Test
    public void theTermsLinksOpenTheirPagesAndDisagreeClosesTheApp() {
        Activity splash = host.launch();
        TextView message = (TextView) host.find("在您使用智行合易之前，请认真阅读并了解用户服务协议和隐私政策。\n请务必仔细阅读、充分理解相关条款内容。如您不同意相关协议，请点击退出。");
        // The test relies on span 0 opening the protocol page and span 1 the privacy page.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        links[0].onClick(message);
        host.pump();
        assertEquals(ProtocalActivity.class, host.top().getClass());
        links[1].onClick(message);
        host.pump();
        assertEquals(PrivacyActivity.class, host.top().getClass());

        host.click(host.find("不同意并退出 app"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anSmsCodeLogsARegisteredPhoneInAndAnUnknownOneReachesTheGuestScreen() {
        host.launch();
        host.click(host.find("同意"));
        host.type(R.id.phoneNumberet, "13800000001");
        host.click(R.id.getVerificationtv);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        host.type(R.id.verificationet, "000000");
        host.click(R.id.selectedRel);
        assertFalse(host.view(R.id.getVerificationtv).isClickable()); // still counting down
        host.click(R.id.loginb);
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());

        host.type(R.id.verificationet, "123456");
        host.click(R.id.loginb);
        assertEquals(NewAppActivity.class, host.top().getClass());

        // The second launch types straight into the phone field without tapping agree, so the
        // earlier agreement must carry over to it.
        host.launch();
        host.type(R.id.phoneNumberet, "13900000009");
        host.click(R.id.getVerificationtv);
        host.type(R.id.verificationet, "123456");
        host.click(R.id.selectedRel);
        host.click(R.id.loginb);
        assertEquals(ExampleActivity.class, host.top().getClass());
        host.click(R.id.skipb);
        assertEquals(NewAppActivity.class, host.top().getClass());
    }
}
