/*
 * Loads the music list from ApiClient on an io thread and posts it on the main thread as
 * TYPE_MUSIC events, using BasePresenter's loading and data events. Because it extends
 * ActionPresenter, it also inherits performAction, so one instance can report both kinds of event,
 * told apart by their type tags.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.MusicListRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.Music;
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

import java.util.List;

public class MusicPresenter extends ActionPresenter {
    /**
     * Must differ from ActionPresenter.TYPE_ACTION (1), since events from both paths come from the
     * same instance.
     */
    public static final int TYPE_MUSIC = 2;

    /**
     * A separate copy of the context, because ActionPresenter keeps its own field private.
     */
    private Context context;
    public MusicPresenter(Context context) {
        super(context);
        this.context = context;
    }

    public void loadMusic() {
        addDisposable(requestMusic()
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) {
                        postLoadingEvent(new LoadingEvent2(TYPE_MUSIC, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<Music>>>() {
                    @Override
                    public void accept(AbsResponse<List<Music>> listAbsResponse) {
                        // Data is posted only when handleResponse returns false; the loading-end
                        // event follows in both cases, and errors go to errorConsumer(TYPE_MUSIC).
                        if (!handleResponse(TYPE_MUSIC, listAbsResponse, context)) {
                            postData(new DataEvent2(TYPE_MUSIC, listAbsResponse.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_MUSIC, false));
                    }
                }, errorConsumer(TYPE_MUSIC))
        );
    }

    private Flowable<AbsResponse<List<Music>>> requestMusic() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<Music>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<Music>>> e) throws Exception {
                // A new, unconfigured MusicListRequest is built for each call, so every load sends
                // the same request.
                e.onNext(ApiClient.getInstance(context).getMusicList(new MusicListRequest()));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
