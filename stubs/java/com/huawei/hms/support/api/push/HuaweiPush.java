// Stand-in for the Huawei HMS push SDK (2.x): the push API entry; asking for a token does nothing here (no HMS
// Core), so no token arrives unless a test hands one to the receiver's onToken.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;

public class HuaweiPush {
    public static final Api PUSH_API = new Api("HuaweiPush.API");
    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();
}
