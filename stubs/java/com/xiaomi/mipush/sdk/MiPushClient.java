// Stand-in for the Xiaomi MiPush SDK: registering does nothing here (no Xiaomi push service), so no regId arrives
// unless a test hands one to the receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
