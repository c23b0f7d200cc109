// Stand-in for the Meizu push SDK: registering does nothing here (no Meizu push service), so no push id arrives
// unless a test hands one to the receiver.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
    }
}
