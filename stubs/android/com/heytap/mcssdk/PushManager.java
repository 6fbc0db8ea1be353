// Stand-in for the OPPO (HeyTap) push SDK's PushManager (com.heytap.mcssdk): the phone maker's
// push service, not present off an OPPO device. Push is reported as supported on phones of the
// OPPO family (brand or manufacturer oppo, realme or oneplus), as the SDK finds its service there.
// register answers through the callback on the main thread, as the service does: response code 0
// and this app's register id on a supported phone, else a non-zero code and no id.
package com.heytap.mcssdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.heytap.mcssdk.callback.PushCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {

    private static final String[] BRANDS = {"oppo", "realme", "oneplus"};
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        for (String brand : BRANDS) {
            if (brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    /** The id stays the same for the same app on the same phone. */
    public void register(Context context, String appKey, String appSecret, final PushCallback callback) {
        final boolean supported = isSupportPush(context);
        final String registerID = UUID.nameUUIDFromBytes(context.getPackageName().getBytes(StandardCharsets.UTF_8)).toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(supported ? 0 : -1, supported ? registerID : null);
            }
        });
    }
}
