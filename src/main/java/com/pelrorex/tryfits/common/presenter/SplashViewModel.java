/*
 * Picks the server domain at startup, then checks for an app update and stores the update info.
 * chooseDomain pings two hosts in parallel with a shared callback and stores the first reachable
 * result under ApiConfig.KEY_DOMAIN. It then posts a sticky SelectDomainData event and calls
 * checkUpdate. If both pings fail, it posts the same event and checks for updates without changing
 * the stored domain. checkUpdate runs wholly on io threads and saves the response through
 * saveUpdateInfo, keeping the last show time already stored.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.data.RequestDatas.UpdateRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.data.eventData.SelectDomainData;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.http.PingDomainHandler;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.SpUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class SplashViewModel extends BasePresenter {

    private static final String TAG = "SplashViewModel";
    public static final int TYPE_UPDATE = 0;
    private Context context;
    /**
     * Holds the ping subscription so its own callbacks can dispose it; it is not passed to
     * addDisposable.
     */
    private Disposable mdisposable;

    public SplashViewModel(Context context) {
        this.context = context;
    }

    /**
     * Both subscribeOn and observeOn use the io scheduler, so saveUpdateInfo runs off the main
     * thread; no loading or data events are posted, and errors are only logged.
     */
    public void checkUpdate() {
        Disposable disposable = requestUpdateInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<AbsResponse<UpdateInfoResponse>>() {
                    @Override
                    public void accept(AbsResponse<UpdateInfoResponse> response) {
                        if (!handleResponse(TYPE_UPDATE, response, context)) {
                            saveUpdateInfo(response.data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        Logger.info(TAG, e.toString());
                    }
                });
        addDisposable(disposable);
    }

    private Flowable<AbsResponse<UpdateInfoResponse>> requestUpdateInfo() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<UpdateInfoResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<UpdateInfoResponse>> emitter) throws Exception {
                emitter.onNext(ApiClient.with(context).checkUpdate(new UpdateRequest()));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    public void chooseDomain() {
        // With this value neither comparison matches, so the ping branch runs; the first branch
        // skips pinging and goes straight to the event and the update check.
        String domain = "https://app.service.example";
        if ("http://localtest.service.example:3500".equals(domain) || "http://localtest.service.example:18097".equals(domain)) {
            EventBus.getDefault().postSticky(new SelectDomainData());
            checkUpdate();
        } else {
            mdisposable = Flowable.create(new FlowableOnSubscribe<String>() {
                @Override
                public void subscribe(@NonNull FlowableEmitter<String> emitter) throws Exception {
                    PingDomainHandler pingHandler = PingDomainHandler.getInstance(context);
                    // Emits the reachable domain, or fails once both domains are unreachable
                    PingDomainHandler.PingCallback callback = new PingDomainHandler.PingCallback() {
                        // Counts failed pings across both calls, since the same callback instance
                        // is passed to both pings.
                        int code = 0;
                        @Override
                        public void onResult(AbsResponse<Long> response) {
                            // A code of 10000 emits the message as the domain. The first failure
                            // emits an empty string, which the filter drops, and the second
                            // failure ends the stream with an error. Example: mirror fails (code
                            // becomes 1, empty string dropped) and app succeeds, so its message
                            // becomes the domain; if both fail, code reaches 2 and onError fires.
                            if (response.code == 10000) {
                                emitter.onNext(response.getMsg());
                            } else {
                                code++;
                                if (code != 2)
                                    emitter.onNext("");
                                else {
                                    emitter.onError(new Throwable("two domain both bad"));
                                }
                            }
                        }
                    };
                    pingHandler.ping("https://mirror.service.example", callback);
                    pingHandler.ping("https://app.service.example", callback);
                }
            }, BackpressureStrategy.ERROR)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .filter(new Predicate<String>() {
                        @Override
                        public boolean test(@NonNull String s) throws Exception {
                            // Empty strings mark a single failed ping; with take(1) after this
                            // filter, only the first non-empty domain reaches the consumer.
                            return !TextUtils.isEmpty(s);
                        }
                    })
                    .take(1L).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            Logger.info(TAG, "接受到的：" + s);
                            if (!TextUtils.isEmpty(s)) {
                                // The domain is stored before the sticky event is posted, so it is
                                // already saved when SelectDomainData goes out.
                                AppInitializer.getInstance(context).putString(ApiConfig.KEY_DOMAIN, s);
                            }
                            EventBus.getDefault().postSticky(new SelectDomainData());
                            checkUpdate();
                            // Disposes the ping subscription once a domain has been handled, so
                            // later ping results are not delivered.
                            if (mdisposable != null && !mdisposable.isDisposed()){
                                mdisposable.dispose();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            Logger.info(TAG, e.toString());
                            // Same sticky event and update check as on success, but no domain is
                            // written, so the stored domain stays unchanged.
                            EventBus.getDefault().postSticky(new SelectDomainData());
                            checkUpdate();
                            if (mdisposable != null && !mdisposable.isDisposed()){
                                mdisposable.dispose();
                            }
                        }
                    });
        }
    }

    /**
     * With no stored info the new response is saved as it is; otherwise the stored last show time
     * is first copied onto it, so a fresh update response keeps that time. Nothing is saved when
     * context is null.
     */
    private void saveUpdateInfo(UpdateInfoResponse response) {

        UpdateInfoResponse temp = SpUtils.getUpdateInfo(context);
        if (temp == null || context == null) {
            if (context != null) {
                SpUtils.saveUpdateInfo(context, response);
            }
        } else {
            if (context != null) {
                response.setLastShowTime(temp.getLastShowTime());
                SpUtils.saveUpdateInfo(context, response);
            }
        }
    }
}
