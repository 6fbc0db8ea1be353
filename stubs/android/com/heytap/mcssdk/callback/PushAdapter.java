// Stand-in for the OPPO (HeyTap) push SDK's PushAdapter (com.heytap.mcssdk.callback): a
// PushCallback whose answers do nothing until overridden.
package com.heytap.mcssdk.callback;

public class PushAdapter implements PushCallback {
    @Override
    public void onRegister(int responseCode, String registerID) {
    }
}
