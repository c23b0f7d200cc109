// Stand-in for the Huawei HMS SDK (2.x): names an API a HuaweiApiClient is built with.
package com.huawei.hms.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getApiName() {
        return name;
    }
}
