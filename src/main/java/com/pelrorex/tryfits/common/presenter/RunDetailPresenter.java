/*
 * Fetches the details of one run record by its id and turns the result into events. loadRunDetail
 * wraps the id in a RunRecordRequest, subscribes to the private lazy source on an io thread, and
 * on the main thread posts a DataEvent2 with the RunDetailModel when handleResponse returns false,
 * followed by a loading-end event. Errors go to errorConsumer from BasePresenter, built with the
 * same type tag.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.RunRecordRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunDetailModel;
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

/**
 * <pre>
 *     desc   : 跑步记录详情
 * </pre>
 */

public class RunDetailPresenter extends BasePresenter
{
    /**
     * Tag on every event this presenter posts; the value 0 is also used by TYPE_VERI_CODE and
     * TYPE_SCHEDULE.
     */
    public final static int TYPE_RUN_DETAIL = 0;

    private Context context;

    public RunDetailPresenter(Context context)
    {
        this.context = context;
    }

    /**
     * runRecId is passed through unchecked; the request object is built on the calling thread,
     * before subscription.
     */
    public void loadRunDetail(String runRecId)
    {
        Disposable disposable = runDetailObservable(new RunRecordRequest(runRecId))
                .doOnSubscribe(new Consumer<Subscription>()
                {
                    @Override
                    public void accept(Subscription subscription) throws Exception
                    {
                        postLoadingEvent(new LoadingEvent2(TYPE_RUN_DETAIL, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<RunDetailModel>>()
                {
                    @Override
                    public void accept(AbsResponse<RunDetailModel> response) throws Exception
                    {
                        if (!handleResponse(TYPE_RUN_DETAIL, response, context))
                        {
                            postData(new DataEvent2(TYPE_RUN_DETAIL, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_RUN_DETAIL, false));
                    }
                }, errorConsumer(TYPE_RUN_DETAIL));
        addDisposable(disposable);
    }

    private Flowable<AbsResponse<RunDetailModel>> runDetailObservable(final RunRecordRequest request)
    {
        // One-shot lazy source: each subscription makes one getRunDetail call, emits its response
        // and completes, and any exception it throws becomes onError.
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<RunDetailModel>>()
        {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<RunDetailModel>> emitter) throws Exception
            {
                emitter.onNext(ApiClient.getInstance(context).getRunDetail(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
