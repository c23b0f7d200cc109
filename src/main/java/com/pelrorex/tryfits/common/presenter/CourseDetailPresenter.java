/*
 * Loads a course and its resources, adds and removes it as a favourite, pages barrages and
 * downloads course files, reporting each outcome as events keyed by the TYPE_ constants. Most
 * requests are wrapped in Flowable.fromCallable and routed through the private execute, which
 * picks the scheduling transformer from silent, subscribes, and turns the response into a data
 * event followed by a closing loading event. downloadResources instead hands files to
 * DownloadScheduler and maps its pause, progress and completion callbacks to events, saving plan
 * sources, background music and optionally the lesson to FitnessDbManager before signalling
 * completion. The context given to the constructor is used by every request and database call.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.BarragesRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CancelCollectRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CollectRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonResourceRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.OneDayLessonRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanResourceRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.BarrageModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseResourceData;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.db.entity.MusicSource;
import com.pelrorex.tryfits.common.db.entity.PlanSourceData;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.DownloadCallback;
import com.pelrorex.tryfits.common.net.DownloadProgress;
import com.pelrorex.tryfits.common.net.DownloadScheduler;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 课程详情。事件类型：0 课程，1 参加课程，2 退出课程，3 课程资源列表（CourseResourceData），
 * 4 下载资源（加载事件带 DownloadProgress，完成时发数据事件），5 一页弹幕。silent 为 true 时不发加载开始。
 */
public class CourseDetailPresenter extends BasePresenter {

    public static final int TYPE_LESSON = 0;
    /**
     * JOIN and LEAVE tag the results of addFavourite and removeFavourite respectively.
     */
    public static final int TYPE_JOIN = 1;
    public static final int TYPE_LEAVE = 2;
    public static final int TYPE_RESOURCES = 3;
    public static final int TYPE_DOWNLOAD = 4;
    public static final int TYPE_BARRAGES = 5;

    private Context context;

    public CourseDetailPresenter(Context context) {
        this.context = context;
    }

    public void loadLesson(String lessonId, boolean silent) {
        final LessonRequest request = new LessonRequest();
        request.setLessonId(lessonId);
        // The request is built now, but the API call runs only when execute subscribes the
        // Flowable.
        execute(TYPE_LESSON, silent, Flowable.fromCallable(new Callable<AbsResponse<Lesson>>() {
            @Override
            public AbsResponse<Lesson> call() {
                return ApiClient.getInstance(context).getLesson(request);
            }
        }));
    }

    public void loadLessonByDate(String lessonId, int date) {
        final OneDayLessonRequest request = new OneDayLessonRequest();
        request.setLessonId(lessonId);
        request.setDate(date);
        // Results arrive under the same TYPE_LESSON as loadLesson, and this call always shows
        // loading.
        execute(TYPE_LESSON, false, Flowable.fromCallable(new Callable<AbsResponse<Lesson>>() {
            @Override
            public AbsResponse<Lesson> call() {
                return ApiClient.getInstance(context).getOneDayLesson(request);
            }
        }));
    }

    public void addFavourite(String lessonId) {
        final CollectRequest request = new CollectRequest();
        request.setLessonId(lessonId);
        execute(TYPE_JOIN, false, Flowable.fromCallable(new Callable<AbsResponse<Void>>() {
            @Override
            public AbsResponse<Void> call() {
                return ApiClient.getInstance(context).collect(request);
            }
        }));
    }

    public void removeFavourite(String lessonId) {
        final CancelCollectRequest request = new CancelCollectRequest();
        request.setLessonId(lessonId);
        execute(TYPE_LEAVE, false, Flowable.fromCallable(new Callable<AbsResponse<Void>>() {
            @Override
            public AbsResponse<Void> call() {
                return ApiClient.getInstance(context).cancelCollect(request);
            }
        }));
    }

    /**
     * since 为上一页最后一条弹幕，空串为第一页
     */
    public void loadBarrages(String planId, String since, String lessonId) {
        final BarragesRequest request = new BarragesRequest();
        request.setPlanId(planId);
        request.setSince(since);
        // Always runs silent, so fetching another page of barrages emits no loading start.
        execute(TYPE_BARRAGES, true, Flowable.fromCallable(new Callable<AbsResponse<List<BarrageModel>>>() {
            @Override
            public AbsResponse<List<BarrageModel>> call() {
                return ApiClient.getInstance(context).getBarrages(request);
            }
        }));
    }

    /**
     * 整个课程的文件和当天计划的文件，两份列表都取到才发数据
     */
    public void requestCourseResources(Lesson lesson, Plan plan, boolean silent) {
        // lesson and plan are dereferenced here on the caller's thread, so both must be non-null;
        // both requests carry the lesson id and only the plan request carries the plan id.
        final LessonResourceRequest lessonRequest = new LessonResourceRequest();
        lessonRequest.setLessonId(lesson.getId());
        final PlanResourceRequest planRequest = new PlanResourceRequest();
        planRequest.setLessonId(lesson.getId());
        planRequest.setPlanId(plan.getId());
        execute(TYPE_RESOURCES, silent, Flowable.fromCallable(new Callable<AbsResponse<CourseResourceData>>() {
            @Override
            public AbsResponse<CourseResourceData> call() {
                // The two calls run one after the other inside the same callable, so plan files
                // are fetched only after the lesson files came back with code 10000.
                AbsResponse<List<FileResourceResponse>> lessonFiles = ApiClient.getInstance(context).getLessonResources(lessonRequest);
                // Any code other than 10000 returns at once with that code and message, so the
                // plan request is skipped and handleResponse sees the code of the step that
                // stopped the chain.
                if (lessonFiles.code != 10000) {
                    return new AbsResponse<>(lessonFiles.code, lessonFiles.msg);
                }
                AbsResponse<List<FileResourceResponse>> planFiles = ApiClient.getInstance(context).getPlanResources(planRequest);
                if (planFiles.code != 10000) {
                    return new AbsResponse<>(planFiles.code, planFiles.msg);
                }
                // Reached only when both codes are 10000; for example lesson files A and B plus
                // plan file C yield one CourseResourceData holding both lists.
                return new AbsResponse<>(new CourseResourceData(lessonFiles.data, planFiles.data));
            }
        }));
    }

    /**
     * 下载文件；完成后记下已下载的计划（sources）、计划的背景音乐，或整个课程（all 为 true 时），再发数据事件
     */
    public void downloadResources(List<FileResourceResponse> files, final List<PlanSourceData> sources, final Plan plan,
                                  final boolean all, final Lesson lesson) {
        // A progress of zeros is posted before enqueuing so the view can enter its download state
        // before the first real callback.
        postLoadingEvent(new LoadingEvent2(TYPE_DOWNLOAD, true, new DownloadProgress(0, 0, 0)));
        DownloadScheduler.getInstance(context).enqueue(files, new DownloadCallback() {
            @Override
            public void onPause() {
                // A pause is reported as a failure: loading goes false and an error with code -1
                // and a retry message is posted, and nothing is saved to the database.
                postLoadingEvent(new LoadingEvent2(TYPE_DOWNLOAD, false));
                postError(new ErrorEvent2(TYPE_DOWNLOAD, -1, "下载失败，请重试"));
            }

            @Override
            public void onComplete() {
                // The database writes come before the completion events, so a screen reacting to
                // the data event finds the saved sources; plan is read unconditionally here, so it
                // must be non-null.
                FitnessDbManager.getInstance(context).savePlanSources(sources);
                MusicSource music = new MusicSource();
                music.setBgmId(plan.getBgmId());
                music.setName(plan.getBgmName());
                music.setUrl(plan.getBgm());
                FitnessDbManager.getInstance(context).saveMusicSource(music);
                // The lesson is saved only when all is true and a lesson was given; a null lesson
                // with all set skips this step without an error.
                if (all && lesson != null) {
                    FitnessDbManager.getInstance(context).saveLesson(lesson.getSourceUrl());
                }
                postLoadingEvent(new LoadingEvent2(TYPE_DOWNLOAD, false));
                // The data event carries no payload; its type alone signals that the download
                // finished.
                postData(new DataEvent2(TYPE_DOWNLOAD));
            }

            @Override
            public void onProgress(DownloadProgress progress) {
                // Each progress update is a loading event still marked true that carries the
                // latest DownloadProgress.
                postLoadingEvent(new LoadingEvent2(TYPE_DOWNLOAD, true, progress));
            }
        });
    }

    /**
     * silent true composes only the UI-thread transformer, false composes applyLoading for the
     * type; whichever way handleResponse decides, a loading event with false is posted afterwards.
     */
    private <D> void execute(final int type, boolean silent, Flowable<AbsResponse<D>> flowable) {
        Flowable<AbsResponse<D>> scheduled = silent ? flowable.compose(SchedulerUtils.<AbsResponse<D>>uiThread())
                : flowable.compose(this.<AbsResponse<D>>applyLoading(type));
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
