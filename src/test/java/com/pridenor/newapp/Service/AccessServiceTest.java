/*
 * Starts the access service as the screens do, with an ISerializable request and a Messenger, and
 * reads its reply. access() fills the request and sends it in an intent limited to this app's
 * package. It then pumps the looper, asserts exactly one reply with the request's what value, and
 * parses the reply's result string as JSON. The tests clear replies between calls because access()
 * expects a single reply.
 */
package com.pridenor.newapp.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Serializable.ISerializable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The access service as the screens start it: an ISerializable request and a Messenger. */
@RunWith(RobolectricTestRunner.class)
public class AccessServiceTest {
    private final AppHost host = new AppHost();
    /**
     * Filled by the handler. Each reply is copied with Message.obtain, since Android recycles the
     * message it delivers once handleMessage returns.
     */
    private final List<Message> replies = new ArrayList<>();

    private JSONObject access(int httpType, String method, Map<String, Object> parameters) throws Exception {
        ISerializable request = new ISerializable();
        // The reply must carry this what value back, as checked after the pump.
        request.setWhat(4242);
        request.setHttpType(httpType);
        request.setMethod(method);
        request.setParameters(parameters);
        Intent intent = new Intent("service.accessService");
        // Setting the package makes the service intent explicit to this app, which startService
        // requires for implicit intents on newer Android versions.
        intent.setPackage(AppHost.app().getPackageName());
        intent.putExtra("iSerializable", request);
        intent.putExtra("messenger", new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        }));
        AppHost.app().startService(intent);
        // Runs the looper so the service handles the intent and its reply reaches the handler
        // before the count is checked.
        host.pump();
        assertEquals(1, replies.size());
        assertEquals(4242, replies.get(0).what);
        return new JSONObject(replies.get(0).getData().getString("result"));
    }

    @Test
    public void aGetAnswersWithTheDataAndAPostIsKept() throws Exception {
        Map<String, Object> login = new HashMap<>();
        login.put("username", "admin");
        login.put("type", 1);
        // The password is encrypted and hex-encoded before it is sent. The next test sends a plain
        // 00 and is refused.
        login.put("password", com.pridenor.newapp.Utils.CommonUtils.CommonUtils.parseByte2HexStr(
                com.pridenor.newapp.Utils.CommonUtils.CommonUtils.encrypt("123456".getBytes(), "YOUR_ENCRYPTION_KEY")));
        JSONObject got = access(1000, "/service-priv/user/login", login);
        assertEquals("success", got.getString("state"));
        assertEquals("admin", got.getJSONObject("data").getString("username"));
        String token = got.getString("x_jwt");
        // no_x_jwt is what a refused login returns, so any other value counts as a token.
        assertTrue(!token.equals("no_x_jwt"));

        // Cleared so the next access() sees exactly one reply.
        replies.clear();
        Map<String, Object> feedback = new HashMap<>();
        feedback.put("x_jwt", token);
        feedback.put("content", "刹车异响");
        JSONObject posted = access(1001, "/service-app/api/user/feedback", feedback);
        assertEquals("success", posted.getString("state"));
    }

    @Test
    public void aRefusedRequestIsAFailureAndAnUnknownPathAnError() throws Exception {
        Map<String, Object> login = new HashMap<>();
        login.put("username", "admin");
        login.put("type", 1);
        login.put("password", "00");
        JSONObject refused = access(1000, "/service-priv/user/login", login);
        assertEquals("failure", refused.getString("state"));
        assertEquals("no_x_jwt", refused.getString("x_jwt"));

        replies.clear();
        // An unknown path answers with state error, which is distinct from the failure state of a
        // refused login.
        JSONObject missing = access(1000, "/service-app/api/no-such-path", new HashMap<String, Object>());
        assertEquals("error", missing.getString("state"));
    }
}
