/*
 * Binds or unbinds a third-party account through ApiClient. Each call wraps its blocking request
 * in a Flowable that emits one response and completes. send then runs that Flowable through
 * applyLoading and keeps the subscription with addDisposable. Results and loading changes are
 * posted as events tagged with the call's type.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.SNSBindRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSCancelRequest;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * 绑定 / 取消绑定第三方账号。事件类型：0 绑定，1 取消绑定。
 */
public class AccountBindModel extends BasePresenter {

    public static final int TYPE_BIND = 0;
    public static final int TYPE_CANCEL = 1;

    private Context context;

    public AccountBindModel(Context context) {
        this.context = context;
    }

    public void bind(final SNSBindRequest request) {
        // BackpressureStrategy.ERROR fits a source that emits at most one item.
        send(TYPE_BIND, Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).bindSns(request));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR));
    }

    public void cancelBind(final SNSCancelRequest request) {
        send(TYPE_CANCEL, Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).cancelSns(request));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR));
    }

    private void send(final int type, Flowable<AbsResponse<Void>> flowable) {
        addDisposable(flowable.compose(this.<AbsResponse<Void>>applyLoading(type))
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) {
                        // A data event is posted only when handleResponse returns false for this
                        // response.
                        if (!handleResponse(type, response, context)) {
                            postData(new DataEvent2(type));
                        }
                        // Both the result consumer and the error consumer post a false loading
                        // event for the type.
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An error posts no data event, only the end of loading.
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                }));
    }
}
