/*
 * Fetches the user info from ApiClient on an io thread and posts it on the main thread as
 * TYPE_USER_INFO data, between a loading-start and a loading-end event. requestUserInfo is public,
 * so other code can subscribe to the same cold request and choose its own threading.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

public class UserInfoPresenter extends BasePresenter {

    /**
     * The only type tag of this presenter, carried by all of its loading and data events.
     */
    public static final int TYPE_USER_INFO = 0;
    private Context context;

    public UserInfoPresenter(Context context) {
        this.context = context;
    }

    public void loadUserInfo() {
        addDisposable(requestUserInfo()
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) {
                        // Runs on the io thread because this step sits above subscribeOn.
                        postLoadingEvent(new LoadingEvent2(TYPE_USER_INFO, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<UserInfoBean>>() {
                    @Override
                    public void accept(AbsResponse<UserInfoBean> userInfoBeanAbsResponse) throws Exception {
                        // Data is posted only when handleResponse returns false; the loading-end
                        // event follows in both cases, and errors go to
                        // errorConsumer(TYPE_USER_INFO).
                        if (!handleResponse(TYPE_USER_INFO, userInfoBeanAbsResponse, context)) {
                            postData(new DataEvent2(TYPE_USER_INFO, userInfoBeanAbsResponse.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_USER_INFO, false));
                    }
                }, errorConsumer(TYPE_USER_INFO))
        );
    }

    /**
     * Cold: nothing is requested until subscription, and each subscription calls getUserInfo again
     * and emits one response; an exception reaches the subscriber's error path through
     * Flowable.create.
     */
    public Flowable<AbsResponse<UserInfoBean>> requestUserInfo() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<UserInfoBean>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<UserInfoBean>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).getUserInfo());
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
