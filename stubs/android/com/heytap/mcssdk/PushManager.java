// Stand-in for the OPPO (HeyTap) push SDK's PushManager (com.heytap.mcssdk): the phone maker's
// push service, not present off an OPPO device. Push is reported as supported on phones of the
// OPPO family (brand or manufacturer oppo, realme or oneplus), as the SDK finds its service there.
package com.heytap.mcssdk;

import android.content.Context;
import android.os.Build;

public class PushManager {

    private static final String[] BRANDS = {"oppo", "realme", "oneplus"};

    public static boolean isSupportPush(Context context) {
        for (String brand : BRANDS) {
            if (brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }
}
