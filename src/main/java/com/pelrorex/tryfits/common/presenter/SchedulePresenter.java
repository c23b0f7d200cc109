/*
 * Loads the schedule together with the user's lesson data and delivers them as one result. Two
 * lazy one-shot sources, each calling ApiClient once, are zipped so the combiner runs only after
 * both have emitted; it folds the lesson response into the schedule response, which then goes
 * through handleResponse on the main thread. Unlike the other presenters, the loading-end event
 * here comes before handleResponse, and a DataEvent2 with the ScheduleBean follows only when
 * handleResponse returns false. An error from either source ends the zip and goes to
 * errorConsumer.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserLesson;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

public class SchedulePresenter extends BasePresenter
{
    public final static int TYPE_SCHEDULE = 0;

    private Context context;

    public SchedulePresenter(Context context)
    {
        this.context = context;
    }

    public void loadSchedule()
    {
        // zip pairs the first item of each source, and since each emits one item the combiner runs
        // once; neither source has its own subscribeOn, so both ApiClient calls run one after the
        // other on the same io thread.
        Disposable disposable = Flowable.zip(scheduleObservable(), userLessonObservable(), new BiFunction<AbsResponse<ScheduleBean>, AbsResponse<UserLesson>, AbsResponse<ScheduleBean>>()
        {
            @Override
            public AbsResponse<ScheduleBean> apply(@NonNull AbsResponse<ScheduleBean> scheduleResponse, @NonNull AbsResponse<UserLesson> lessonResponse) throws Exception
            {
                // A lesson code other than 10000 overwrites the schedule's code, so handleResponse
                // sees the lesson's code even when the schedule call returned 10000, and no merge
                // happens.
                if (lessonResponse.code != 10000)
                {
                    scheduleResponse.code = lessonResponse.code;
                }
                else
                {
                    // The lesson's custom value is copied onto the schedule only when both
                    // payloads are present; otherwise the schedule data is returned unchanged.
                    if (scheduleResponse.data != null && lessonResponse.data != null)
                    {
                        scheduleResponse.data.setCustom(lessonResponse.data.getCustom());
                    }
                }
                // The schedule response object is changed in place and returned; no new
                // AbsResponse is built.
                return scheduleResponse;
            }
        }).doOnSubscribe(new Consumer<Subscription>()
        {
            @Override
            public void accept(Subscription subscription) throws Exception
            {
                postLoadingEvent(new LoadingEvent2(TYPE_SCHEDULE, true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<ScheduleBean>>()
                {
                    @Override
                    public void accept(AbsResponse<ScheduleBean> response) throws Exception
                    {
                        // Loading is cleared first here, so the end event is posted even if
                        // handleResponse throws.
                        postLoadingEvent(new LoadingEvent2(TYPE_SCHEDULE, false));
                        if (!handleResponse(TYPE_SCHEDULE, response, context))
                        {
                            postData(new DataEvent2(TYPE_SCHEDULE, response.data));
                        }
                    }
                }, errorConsumer(TYPE_SCHEDULE));
        addDisposable(disposable);
    }

    public Flowable<AbsResponse<ScheduleBean>> scheduleObservable()
    {
        // Each subscription makes one getSchedule call, emits it and completes; an exception
        // becomes onError and ends the zip.
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<ScheduleBean>>()
        {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<ScheduleBean>> emitter) throws Exception
            {
                emitter.onNext(ApiClient.getInstance(context).getSchedule());
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    public Flowable<AbsResponse<UserLesson>> userLessonObservable()
    {
        // Each subscription makes one getUserLesson call, emits it and completes; its code decides
        // in the combiner whether the schedule data is merged.
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<UserLesson>>()
        {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<UserLesson>> emitter) throws Exception
            {
                emitter.onNext(ApiClient.getInstance(context).getUserLesson());
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
