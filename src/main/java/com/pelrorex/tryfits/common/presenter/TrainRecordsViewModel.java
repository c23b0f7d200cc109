/*
 * Loads the timer segments recorded for one user and reports them as loading, data and error
 * events tagged TYPE_TRAIN_RECORDS. loadTrainRecords subscribes to the Flowable from
 * requestTrainRecords on an io thread, observes on the Android main thread and registers the
 * subscription with addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.TrainRecordsRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.List;

public class TrainRecordsViewModel extends BasePresenter {

    public static final int TYPE_TRAIN_RECORDS = 0;

    private Context context;

    public TrainRecordsViewModel(Context context) {
        this.context = context;
    }

    /**
     * The userId goes into a TrainRecordsRequest unchanged; errors, including one thrown by the
     * API call, go to the base errorConsumer with tag TYPE_TRAIN_RECORDS, and this method posts no
     * loading-end event on that path.
     */
    public void loadTrainRecords(String userId) {
        Disposable disposable = requestTrainRecords(new TrainRecordsRequest(userId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        // Runs on the io thread, since doOnSubscribe sits above subscribeOn.
                        postLoadingEvent(new LoadingEvent2(TYPE_TRAIN_RECORDS, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<TimerSegment>>>() {
                    @Override
                    public void accept(AbsResponse<List<TimerSegment>> response) {
                        // Data is posted only when handleResponse returns false; the loading-end
                        // event follows either way.
                        if (!handleResponse(TYPE_TRAIN_RECORDS, response, context)) {
                            postData(new DataEvent2(TYPE_TRAIN_RECORDS, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_TRAIN_RECORDS, false));
                    }
                }, errorConsumer(TYPE_TRAIN_RECORDS));

        addDisposable(disposable);
    }

    /**
     * Public and cold: each subscription makes its own blocking API call, emits that one response
     * and completes, so callers can add their own schedulers.
     */
    public Flowable<AbsResponse<List<TimerSegment>>> requestTrainRecords(final TrainRecordsRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<TimerSegment>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<TimerSegment>>> emitter) throws Exception {
                emitter.onNext(ApiClient.with(context).getTrainRecords(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
