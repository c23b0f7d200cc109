/*
 * Sends a report about a target to ApiClient on an io thread and, on the main thread, posts a
 * DataEvent2 tagged TYPE_REPORT when handleResponse returns false. Unlike the other presenters it
 * posts no loading events and no error event; a failure only has its stack trace printed. The
 * ReportRequest is built inside the Flowable, so it is created on the io thread at subscription
 * time.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.data.RequestDatas.ReportRequest;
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

/**
 * 举报
 */

public class ReportPresenter extends BasePresenter
{
    public final static int TYPE_REPORT = 1;//举报

    private Context context;

    public ReportPresenter(Context context)
    {
        this.context = context;
    }

    /**
     * targetId and type always go into the ReportRequest constructor, while commonId is optional.
     */
    public void report(final String targetId, final String commonId, final int type)
    {

        Disposable subscription = Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>()
        {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception
            {
                ReportRequest request = new ReportRequest(targetId, type);
                // A null or empty commonId leaves the field unset on the request; for example ""
                // is skipped, while any non-empty value is copied in through setCommonId.
                if (!TextUtils.isEmpty(commonId)) request.setCommonId(commonId);
                emitter.onNext(ApiClient.getInstance(context).report(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>()
                {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception
                    {
                        if (!handleResponse(TYPE_REPORT, response, context))
                        {
                            postData(new DataEvent2(TYPE_REPORT));
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // Any failure, including an exception thrown by the ApiClient call, ends
                        // here, so the caller gets no event at all.
                        throwable.printStackTrace();
                    }
                });
        addDisposable(subscription);
    }
}
