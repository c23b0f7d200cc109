/*
 * Loads a run model and likes or unlikes a moment, reporting through the base presenter's streams.
 * Each method wraps one blocking ApiClient call in a Flowable that emits once and completes, then
 * posts a loading start on subscription, then data or an error chosen by handleResponse, then a
 * loading end. A thrown failure posts a loading end and then an error carrying the exception text.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.MomentCancelLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentLikeRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunModel;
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

/**
 * 点赞
 */

public class RunLikePresenter extends BasePresenter{

    /**
     * Four codes let one subscriber tell a first run load from a refresh and a like from a cancel.
     */
    public static final int RUN_LOAD_CODE = 0;

    public static final int RUN_UPDATE_CODE = 1;

    public static final int LIKE_CODE = 2;

    public static final int CANCEL_LIKE_CODE = 3;

    private Context context;

    public RunLikePresenter(Context context){
        this.context = context;
    }

    /**
     * update only picks the code, RUN_UPDATE_CODE when true and RUN_LOAD_CODE when false; the
     * request is the same. Both subscribeOn and observeOn use io, so every event of this load,
     * data included, is posted from an io thread rather than the main thread.
     */
    public void loadRunModel(final boolean update) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<RunModel>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<RunModel>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).getRunModel());
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        postLoadingEvent(new LoadingEvent2(update?RUN_UPDATE_CODE:RUN_LOAD_CODE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<AbsResponse<RunModel>>() {
                    @Override
                    public void accept(AbsResponse<RunModel> response) throws Exception {
                        if (!handleResponse(update?RUN_UPDATE_CODE:RUN_LOAD_CODE, response, context)) {
                            postData(new DataEvent2(update?RUN_UPDATE_CODE:RUN_LOAD_CODE, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(update?RUN_UPDATE_CODE:RUN_LOAD_CODE, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is built with the (int, Object) constructor, so the code lands
                        // in arg, the exception text in data, and code stays 0; the loading end is
                        // posted first.
                        postLoadingEvent(new LoadingEvent2(update ? RUN_UPDATE_CODE : RUN_LOAD_CODE, false));
                        postError(new ErrorEvent2(update ? RUN_UPDATE_CODE : RUN_LOAD_CODE, throwable.toString()));
                    }
                }));
    }

    /**
     * cancelLike picks both the endpoint, cancelMomentLike or likeMoment, and the code, so a
     * cancel reports under 3 and a like under 2. The loading start comes from an io thread; the
     * result and the loading end come on the main thread.
     */
    public void toggleMomentLike(final String articlesId, final boolean cancelLike) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                e.onNext(cancelLike ? ApiClient.getInstance(context).cancelMomentLike(new MomentCancelLikeRequest(articlesId))
                        : ApiClient.getInstance(context).likeMoment(new MomentLikeRequest(articlesId)));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        postLoadingEvent(new LoadingEvent2(cancelLike ? CANCEL_LIKE_CODE : LIKE_CODE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(cancelLike ? CANCEL_LIKE_CODE : LIKE_CODE, response, context)) {
                            // The data of a Void answer can only be null, so this event just
                            // signals success under the chosen code.
                            postData(new DataEvent2(cancelLike ? CANCEL_LIKE_CODE : LIKE_CODE, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(cancelLike ? CANCEL_LIKE_CODE : LIKE_CODE, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        postLoadingEvent(new LoadingEvent2(cancelLike ? CANCEL_LIKE_CODE : LIKE_CODE, false));
                        postError(new ErrorEvent2(cancelLike ? CANCEL_LIKE_CODE : LIKE_CODE, throwable.toString()));
                    }
                }));
    }
}
