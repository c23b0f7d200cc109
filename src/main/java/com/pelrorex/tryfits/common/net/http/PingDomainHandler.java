package com.pelrorex.tryfits.common.net.http;

import android.content.Context;

import b.ab;
import b.ac;
import b.ad;
import b.e;
import b.f;
import b.y;

import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.Logger;

import java.io.IOException;

public class PingDomainHandler {

    private static final String TAG = "PingDomainHandler";
    private Context context;
    private static volatile PingDomainHandler instance;

    public static PingDomainHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (PingDomainHandler.class) {
                instance = new PingDomainHandler(context);
            }
        }
        return instance;
    }

    private PingDomainHandler(Context context) {
        this.context = context;
    }

    public void ping(final String url, final PingCallback callback) {
        if (callback == null) {
            throw new NullPointerException("CheckCallBack is null");
        }
        ab.a_2 requestBuilder = new ab.a_2();
        requestBuilder.a("GET", (ac) null).a(url + "/ping");
        y.a_2 clientBuilder = new y.a_2();
        clientBuilder.c().a(requestBuilder.d()).a(new f() {
            @Override
            public void a(e call, IOException e) {
                Logger.error(TAG, e.toString());
                AbsResponse<Long> absResponse = new AbsResponse<>(Long.MAX_VALUE);
                absResponse.code = -2;
                callback.onResult(absResponse);
            }

            @Override
            public void a(e call, ad response) throws IOException {
                AbsResponse<Long> absResponse = new AbsResponse<>(Long.MAX_VALUE);
                if (response.d()) {
                    long time = response.q() - response.p();
                    absResponse.setData(time);
                    absResponse.setMsg(url);
                } else {
                    absResponse.code = -2;
                }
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
