/*
 * Fetches the achievements from ApiClient on an io thread and reports the outcome as events. At
 * subscription a loading-start event is posted. On the main thread a DataEvent2 with the response
 * data follows when handleResponse returns false, and a loading-end event follows after either
 * success or error. requestAchievements builds the cold single-item Flowable, and loadAchievements
 * adds the threading and callbacks and hands the subscription to addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementResponse;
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

public class AchievementPresenter extends BasePresenter {

    private Context context;
    /**
     * Type tag carried by every loading and data event of this presenter, so receivers can tell
     * these events apart from others.
     */
    public static final int TYPE_ACHIEVEMENTS = 0;

    public AchievementPresenter(Context context) {
        this.context = context;
    }

    public void loadAchievements() {
        addDisposable(requestAchievements()
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) throws Exception {
                        // This sits above subscribeOn, so it runs on the io thread at the moment
                        // the request is subscribed.
                        postLoadingEvent(new LoadingEvent2(TYPE_ACHIEVEMENTS, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<AchievementResponse>>() {
                    @Override
                    public void accept(AbsResponse<AchievementResponse> achievementResponseAbsResponse) throws Exception {
                        // Data is posted only when handleResponse returns false; the loading-end
                        // event below is posted in both cases.
                        if (!handleResponse(TYPE_ACHIEVEMENTS, achievementResponseAbsResponse, context)) {
                            postData(new DataEvent2(TYPE_ACHIEVEMENTS, achievementResponseAbsResponse.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_ACHIEVEMENTS, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Ends the loading state when getAchievements throws, so the earlier
                        // loading-start event is always matched.
                        postLoadingEvent(new LoadingEvent2(TYPE_ACHIEVEMENTS, false));
                    }
                }));
    }

    private Flowable<AbsResponse<AchievementResponse>> requestAchievements() {
        // Flowable.create catches anything thrown inside subscribe and routes it to the error
        // consumer; each subscription makes a fresh call, emits one response and completes.
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<AchievementResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<AchievementResponse>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).getAchievements());
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
