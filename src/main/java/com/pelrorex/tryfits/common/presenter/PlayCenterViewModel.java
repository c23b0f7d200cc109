/*
 * Serves the training playback screen: fetches a plan's timer segments together with a shuffled
 * moment, and sends lesson scores and plan feedback as named events. Every request goes through
 * the private execute, where showLoading picks either applyLoading for the type or only the
 * UI-thread transformer, and each result ends in a data event and a loading event with false.
 * Scoring and feedback share sendEvent and differ only in event name, value and type.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.EventRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanExerciseRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ShuffleDynamicRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 训练播放页的网络请求。事件类型：0 本阶段的片段（取到后再取一条休息时展示的动态），1 动态，
 * 2 课程评分，3 计划反馈。
 */
public class PlayCenterViewModel extends BasePresenter {

    public static final int TYPE_PLAN = 0;
    public static final int TYPE_SHUFFLE = 1;
    public static final int TYPE_SCORE = 2;
    public static final int TYPE_FEEDBACK = 3;

    /**
     * Event names sent through EventRequest; the positive or negative plan name is chosen by the
     * feedback flag.
     */
    private static final String EVENT_LESSON_SCORE = "lesson_score";
    private static final String EVENT_PLAN_POSITIVE = "plan_positive";
    private static final String EVENT_PLAN_NEGATIVE = "plan_negative";

    private Context context;

    public PlayCenterViewModel(Context context) {
        this.context = context;
    }

    public void requestPlan(final PlanExerciseRequest request) {
        // Only the segment request shows loading; the moment request that follows runs without it.
        execute(TYPE_PLAN, true, Flowable.fromCallable(new Callable<AbsResponse<List<TimerSegment>>>() {
            @Override
            public AbsResponse<List<TimerSegment>> call() {
                return ApiClient.getInstance(context).getPlanExercises(request);
            }
        }));
        // The moment request reuses the plan id of the segment request and is subscribed right
        // after it without waiting, so the two responses can arrive in either order.
        final ShuffleDynamicRequest shuffleRequest = new ShuffleDynamicRequest();
        shuffleRequest.setPlanId(request.getPlanId());
        execute(TYPE_SHUFFLE, false, Flowable.fromCallable(new Callable<AbsResponse<UserShuffleMoment>>() {
            @Override
            public AbsResponse<UserShuffleMoment> call() {
                return ApiClient.getInstance(context).getShuffleDynamic(shuffleRequest);
            }
        }));
    }

    public void submitLessonScore(String score) {
        EventRequest request = new EventRequest(EVENT_LESSON_SCORE);
        request.setValue(score);
        sendEvent(TYPE_SCORE, request);
    }

    public void reportPlanFeedback(String type, String planId, boolean positive) {
        // Example: positive true sends plan_positive with the given type as value and the plan id;
        // positive false sends plan_negative with the same fields.
        EventRequest request = new EventRequest(positive ? EVENT_PLAN_POSITIVE : EVENT_PLAN_NEGATIVE);
        request.setValue(type);
        request.setPlanId(planId);
        sendEvent(TYPE_FEEDBACK, request);
    }

    private void sendEvent(int type, final EventRequest request) {
        execute(type, false, Flowable.fromCallable(new Callable<AbsResponse<Void>>() {
            @Override
            public AbsResponse<Void> call() {
                return ApiClient.getInstance(context).sendEvent(request);
            }
        }));
    }

    /**
     * showLoading has the opposite sense of the silent flag in CourseDetailPresenter: true here
     * means applyLoading, false means only moving results to the UI thread.
     */
    private <D> void execute(final int type, boolean showLoading, Flowable<AbsResponse<D>> flowable) {
        Flowable<AbsResponse<D>> scheduled = showLoading ? flowable.compose(this.<AbsResponse<D>>applyLoading(type))
                : flowable.compose(SchedulerUtils.<AbsResponse<D>>uiThread());
        addDisposable(scheduled.subscribe(new Consumer<AbsResponse<D>>() {
            @Override
            public void accept(AbsResponse<D> response) {
                if (!handleResponse(type, response, context)) {
                    postData(new DataEvent2(type, response.data));
                }
                postLoadingEvent(new LoadingEvent2(type, false));
            }
        }));
    }
}
