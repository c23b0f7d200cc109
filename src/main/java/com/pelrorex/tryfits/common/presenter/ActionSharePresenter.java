/*
 * Sends a share of a video with a text to the server and reports the outcome under SHARE_CODE on
 * the base presenter's event streams. shareTry builds the request and createShareObservable wraps
 * the blocking API call in a Flowable. The chain then posts a loading start, then either the data
 * or an error chosen by handleResponse, then a loading end.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ActionShareTryRequest;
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
 *
 * 动作-分享
 */

public class ActionSharePresenter extends BasePresenter {

    /**
     * Tag carried by every loading, data and error event from this presenter; it only has to
     * differ from other codes inside this presenter, since each presenter has its own streams.
     */
    public static final int SHARE_CODE = 0;

    private Context context;

    public ActionSharePresenter(Context context){
        this.context = context;
    }


    /**
     * The loading start is posted from an io thread, because doOnSubscribe sits above subscribeOn;
     * the response and the loading end are handled on the main thread.
     */
    public void shareTry(final String videoId, final String contentText) {
        addDisposable(createShareObservable(new ActionShareTryRequest(contentText, videoId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) throws Exception {
                        postLoadingEvent(new LoadingEvent2(SHARE_CODE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(SHARE_CODE, response, context)) {
                            postData(new DataEvent2(SHARE_CODE, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(SHARE_CODE, false));
                    }
                }));

    }

    private Flowable<AbsResponse<Void>> createShareObservable(final ActionShareTryRequest action) {
        return Flowable.create(
                new FlowableOnSubscribe<AbsResponse<Void>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                        e.onNext(ApiClient.getInstance(context).shareActionTry(action));
                    }
                }
                , BackpressureStrategy.ERROR);
    }

}
