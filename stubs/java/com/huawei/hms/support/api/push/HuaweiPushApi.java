// Stand-in for the Huawei HMS push SDK (2.x): token requests (nothing to ask without HMS Core).
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;

public class HuaweiPushApi {
    public void getToken(HuaweiApiClient client) {
    }
}
