/*
 * Measures how long a server takes to answer GET on url + "/ping", asynchronously, and reports
 * through a PingCallback. Success gives the round-trip milliseconds as data and the base url as
 * msg. A failed call or a non-2xx status gives code -2 with data left at Long.MAX_VALUE. The
 * callback runs on an OkHttp worker thread, not the main thread.
 */
package com.pelrorex.tryfits.common.net.http;

import android.content.Context;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.Logger;

import java.io.IOException;

public class PingDomainHandler {

    private static final String TAG = "PingDomainHandler";
    private Context context;
    private static volatile PingDomainHandler instance;

    /**
     * Keeps the Context from the first call; later calls return the same instance and ignore their
     * argument.
     */
    public static PingDomainHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (PingDomainHandler.class) {
                if (instance == null) {
                    instance = new PingDomainHandler(context);
                }
            }
        }
        return instance;
    }

    private PingDomainHandler(Context context) {
        this.context = context;
    }

    /**
     * Uses a plain OkHttpClient, so no asset certificates are installed and the default trust
     * applies.
     */
    public void ping(final String url, final PingCallback callback) {
        if (callback == null) {
            throw new NullPointerException("CheckCallBack is null");
        }
        Request.Builder requestBuilder = new Request.Builder();
        // The path is appended as text, so url must not end with "/" or the request goes to
        // "//ping".
        requestBuilder.method("GET", (RequestBody) null).url(url + "/ping");
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.build().newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, e.toString());
                AbsResponse<Long> absResponse = new AbsResponse<>(Long.MAX_VALUE);
                absResponse.code = -2;
                callback.onResult(absResponse);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AbsResponse<Long> absResponse = new AbsResponse<>(Long.MAX_VALUE);
                if (response.isSuccessful()) {
                    // Both timestamps come from OkHttp, e.g. sent at 1000 and received at 1180
                    // gives 180 ms; reading the body is not included.
                    long time = response.receivedResponseAtMillis() - response.sentRequestAtMillis();
                    absResponse.setData(time);
                    absResponse.setMsg(url);
                } else {
                    absResponse.code = -2;
                }
                // The body is never read, so closing the response is what releases its connection.
                response.close();
                Logger.info(TAG, absResponse.toString());
                callback.onResult(absResponse);
            }
        });
    }

    public static abstract class PingCallback {
        public int code = 0;

        public abstract void onResult(AbsResponse<Long> result);
    }
}
