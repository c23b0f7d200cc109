/*
 * Searches labels for a text, keeping at most one search subscription live so that only the latest
 * query reports results. searchLabels disposes the previous search's subscription before starting
 * a new one built by createSearchObservable. It adds each new subscription to the base composite,
 * so clearDisposables also cancels it.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.SearchLableRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SearchTagData;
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

/**
 * 搜索标签
 */

public class SearchLabelPresenter extends BasePresenter{

    public static final int SEARCH_CODE = 0;

    private Context context;

    public SearchLabelPresenter(Context context){
        this.context = context;
    }

    /**
     * The current search's subscription, or null before the first search; replaced on every call.
     */
    private Disposable searchDisposable = null;

    public void searchLabels(final String labelStr) {
        // Disposing drops the older answer if it has not arrived yet, and that search's loading
        // end is never posted; the new search's loading start follows. If the answer for "ru" is
        // still pending when "run" is searched, only the "run" result reaches the data stream.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        searchDisposable = createSearchObservable(new SearchLableRequest(labelStr))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        postLoadingEvent(new LoadingEvent2(SEARCH_CODE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<SearchTagData>>>() {
                    @Override
                    public void accept(AbsResponse<List<SearchTagData>> response) throws Exception {
                        if (!handleResponse(SEARCH_CODE, response, context)) {
                            postData(new DataEvent2(SEARCH_CODE, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(SEARCH_CODE, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown failure only ends loading; no ErrorEvent2 is posted for the
                        // search.
                        postLoadingEvent(new LoadingEvent2(SEARCH_CODE, false));
                    }
                });


        // Disposed earlier searches stay in the composite until clearDisposables, so each call
        // adds one more entry.
        addDisposable(searchDisposable);
    }



    private Flowable<AbsResponse<List<SearchTagData>>> createSearchObservable(final SearchLableRequest request) {
        return Flowable.create(
                new FlowableOnSubscribe<AbsResponse<List<SearchTagData>>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<SearchTagData>>> e) throws Exception {
                        e.onNext(ApiClient.getInstance(context).searchLabels(request));
                    }
                }
        , BackpressureStrategy.ERROR);
    }
}
