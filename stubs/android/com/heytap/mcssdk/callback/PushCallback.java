// Stand-in for the OPPO (HeyTap) push SDK's PushCallback (com.heytap.mcssdk.callback): the push
// service's answers to the app; only the register answer is used.
package com.heytap.mcssdk.callback;

public interface PushCallback {
    void onRegister(int responseCode, String registerID);
}
