// Stand-in for the Huawei HMS SDK (2.x): the client to HMS Core. There is no HMS Core here, so connect() never
// connects and no callback comes, as on a phone without HMS.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient();
        }
    }

    public void connect() {
    }
}
