/*
 * Renews the stored access token by sending the current token and refresh token to
 * ApiClient.refreshToken, then saving the new pair on success. refreshAsync hands the work to an
 * RxJava io thread. doRefresh is synchronized, so concurrent refreshes on the shared instance run
 * one after another.
 */
package com.pelrorex.tryfits.common.net.http;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.RefreshTokenRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.TokenManager;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

public class TokenRefresher {

    public static volatile TokenRefresher instance;
    private Context context;

    public static TokenRefresher getInstance(Context context) {
        if (instance == null) {
            synchronized (TokenRefresher.class) {
                if (instance == null) {
                    // Stores the application context, so the shared instance keeps no Activity
                    // context.
                    instance = new TokenRefresher(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public TokenRefresher(Context context) {
        this.context = context;
    }

    public void refreshAsync() {
        // Emits one dummy item on the io scheduler, whose only effect is to run doRefresh there;
        // the method returns at once.
        Flowable
                .just("")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String tokenStr) throws Exception {
                        doRefresh();
                    }
                });
    }

    private synchronized void doRefresh() {
        RefreshTokenRequest request = new RefreshTokenRequest();
        String refreshToken = TokenManager.getInstance(context).getRefreshToken();
        String attemptToken = TokenManager.getInstance(context).getToken();
        request.setRefreshToken(refreshToken);
        request.setToken(attemptToken);
        // This is a blocking network call; when started from refreshAsync it runs on the io
        // thread.
        AbsResponse<AccessTokenResponse> response = ApiClient.getInstance(context).refreshToken(request);
        if (response != null) {
            // Tokens are replaced only when the code is 10000 and data is present; any other
            // result leaves both stored values unchanged.
            if (response.code == 10000) {
                if (response.data != null) {
                    TokenManager.getInstance(context).setToken(response.data.getToken());
                    TokenManager.getInstance(context).setRefreshToken(response.data.getRefreshToken());
                }
            }
        }
    }
}
