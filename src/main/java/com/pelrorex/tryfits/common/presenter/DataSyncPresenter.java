/*
 * Syncs fitness data between the local FitnessDbManager database and the server through ApiClient,
 * and reports each outcome as an event. Each public method wraps one blocking ApiClient call in a
 * Flowable that emits a single response and then completes. It runs that call on the io scheduler
 * and, except in checkWechatBinding, delivers the result on the main thread. Results go out as
 * LoadingEvent2, DataEvent2 and ErrorEvent2, tagged with one of the TYPE_ constants. A response's
 * data is used or stored only when handleResponse returns false. Plan trainings and runs are read
 * from the database before upload and cleared only after a passed response, and every subscription
 * is registered with addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.RequestDatas.AchievementFinishRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanTrainingRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PutRunRecordRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSBindRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.FeedbackPlanResult;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunRecordResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserLesson;
import com.pelrorex.tryfits.common.data.commonDatas.FeedbackData;
import com.pelrorex.tryfits.common.data.commonDatas.PlanTraining;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.DummyLog;
import com.pelrorex.tryfits.common.utils.Logger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherits checkForUpdate and its RESULT_ codes from VersionChecker, so one instance can run both
 * the update check and the data sync calls.
 */
public class DataSyncPresenter extends VersionChecker {
    /**
     * Tags carried by every event this presenter posts. TimeLinePresenter reuses the same small
     * integers for its own tags, so a type value alone does not tell which presenter posted an
     * event.
     */
    public static final int TYPE_USER_LESSON = 0;
    public static final int TYPE_PLAN_FEEDBACK = 1;
    public static final int TYPE_ACHIEVEMENT = 2;
    public static final int TYPE_USER_INFO = 3;
    public static final int TYPE_SNS_BIND = 4;
    public static final int TYPE_RUN_RECORD = 5;

    /**
     * Used for the ApiClient, FitnessDbManager and AppInitializer lookups. The superclass keeps
     * its own copy of the same constructor argument.
     */
    private Context context;
    public DataSyncPresenter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Fetches the user's lesson totals and saves time, count and calorie as progress in the
     * database, then posts the UserLesson itself. Loading is set true on subscribe and set false
     * after either a response or an error, so the indicator is cleared on both paths.
     */
    public void loadUserLesson(){
        addDisposable(requestUserLesson()
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(TYPE_USER_LESSON,true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<UserLesson>>() {
                    @Override
                    public void accept(AbsResponse<UserLesson> response) {
                        if (!handleResponse(TYPE_USER_LESSON,response,context)){
                            UserLesson data = response.data;
                            FitnessDbManager fitnessDbManager = FitnessDbManager.getInstance(context);
                            // Progress is saved before the data event is posted, so a listener
                            // reacting to the event can already read the stored values.
                            fitnessDbManager.saveProgress(data.getTime(),data.getCount(),data.getCalorie());
                            postData(new DataEvent2(TYPE_USER_LESSON, data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_USER_LESSON,false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        postLoadingEvent(new LoadingEvent2(TYPE_USER_LESSON,false));
                        // Concatenating onto "" turns a null getMessage() into the text "null"
                        // instead of passing null into the event.
                        postError(new ErrorEvent2(TYPE_USER_LESSON, -1, "" + throwable.getMessage()));
                    }
                }));
    }

    /**
     * A cold Flowable: getUserLesson runs on each subscription, not when this method returns. An
     * exception thrown inside subscribe is routed by Flowable.create to onError. Only one item is
     * emitted, so the ERROR backpressure strategy never has a backlog to report.
     */
    public Flowable<AbsResponse<UserLesson>>  requestUserLesson(){
        return Flowable.create( new FlowableOnSubscribe<AbsResponse<UserLesson>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<UserLesson>> emitter) throws Exception {
                        emitter.onNext(ApiClient.getInstance(context).getUserLesson());
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR);
    }

    /**
     * Uploads the plan trainings stored locally. On a passed response it posts the whole
     * AbsResponse envelope, not just its data, and then clears the stored plan trainings. Loading
     * start and end events are posted under TYPE_PLAN_FEEDBACK.
     */
    public void syncPlanFeedback() {
        addDisposable(requestPlanFeedback()
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(TYPE_PLAN_FEEDBACK,true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<FeedbackPlanResult>>>() {
                    @Override
                    public void accept(AbsResponse<List<FeedbackPlanResult>> response) {
                        if (!handleResponse(TYPE_PLAN_FEEDBACK,response,context)){
                            postData(new DataEvent2(TYPE_PLAN_FEEDBACK,response));
                            // Clearing happens only after handleResponse passes the response. On
                            // an error, or on a response it rejects, the stored trainings stay in
                            // the database for the next call.
                            FitnessDbManager.getInstance(context).clearPlanTrains();
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_PLAN_FEEDBACK,false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        postLoadingEvent(new LoadingEvent2(TYPE_PLAN_FEEDBACK,false));
                        postError(new ErrorEvent2(TYPE_PLAN_FEEDBACK, -1, "" + throwable.getMessage()));
                    }
                }));
    }

    /**
     * buildPlanTrainingRequest is called inside subscribe, so the database read and the JSON
     * parsing also run on the io scheduler. When it returns null, the stream completes with no
     * item, and neither the data event nor the clearing step in syncPlanFeedback runs.
     */
    private Flowable<AbsResponse<List<FeedbackPlanResult>>> requestPlanFeedback() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<FeedbackPlanResult>>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<FeedbackPlanResult>>> emitter) throws Exception {
                        PlanTrainingRequest planTrainingRequest = buildPlanTrainingRequest();
                        if (planTrainingRequest == null) {
                            // nothing stored locally: complete without a response
                            emitter.onComplete();
                        } else {
                            emitter.onNext(ApiClient.getInstance(context).getPlanTrainings(planTrainingRequest));
                            emitter.onComplete();
                        }

                    }
                }, BackpressureStrategy.ERROR);
    }

    /**
     * Unlike the other loads, this posts no loading events. It posts only the achievement list
     * (response.data) or an ErrorEvent2 under TYPE_ACHIEVEMENT.
     */
    public void loadAchievements() {
        addDisposable(requestAchievements()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<AchievementInfo>>>() {
                    @Override
                    public void accept(AbsResponse<List<AchievementInfo>> listAbsResponse) {
                        if (!handleResponse(TYPE_ACHIEVEMENT,listAbsResponse,context)){
                            postData(new DataEvent2(TYPE_ACHIEVEMENT,listAbsResponse.data));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        postError(new ErrorEvent2(TYPE_ACHIEVEMENT, -1, "" + throwable.getMessage()));
                    }
                }));
    }

    /**
     * Calls getAchievementInfos on subscription and completes after one item.
     */
    private Flowable<AbsResponse<List<AchievementInfo>>> requestAchievements() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<AchievementInfo>>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<AchievementInfo>>> emitter) throws Exception {
                        emitter.onNext(ApiClient.getInstance(context).getAchievementInfos());
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR);
    }


    /**
     * Sends an AchievementFinishRequest for achievementId. The outcome posts no event and is only
     * logged under the RTRequest tag. A non-10000 code logs the same message as a thrown error.
     */
    public void sendPopupFeedback(final String achievementId){
        addDisposable(requestAchievementFinish(new AchievementFinishRequest(achievementId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> listAbsResponse) {
                        // Success is judged here by code 10000 alone; handleResponse is not
                        // consulted.
                        if (listAbsResponse.code == 10000){
                            DummyLog.log("RTRequest","弹窗反馈成功");
                        }else {
                            DummyLog.log("RTRequest","弹窗反馈失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DummyLog.log("RTRequest","弹窗反馈失败");
                    }
                }));

    }

    /**
     * The request is built by the caller and captured as final, so every subscription sends the
     * same AchievementFinishRequest.
     */
    private Flowable<AbsResponse<Void>> requestAchievementFinish(final AchievementFinishRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                        emitter.onNext(ApiClient.getInstance(context).finishAchievement(request));
                        emitter.onComplete();
                    }
                },BackpressureStrategy.ERROR);
    }

    /**
     * Fetches user info and posts TYPE_USER_INFO with a Boolean. The value is true only when
     * needBind holds and the stored LOGIN_WECHAT_KEY flag is false. Both subscribeOn and observeOn
     * use the io scheduler, so the consumer, the preference read and postData all run off the main
     * thread. Example: snsTypes [0, 3] gives needBind true, and with the flag unset the posted
     * value is true; snsTypes [0, 7] gives false whatever the flag is.
     */
    public void checkWechatBinding() {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<UserInfoBean>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<UserInfoBean>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).getUserInfo());
                emitter.onComplete();
            }
        },BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<AbsResponse<UserInfoBean>>() {
                    @Override
                    public void accept(AbsResponse<UserInfoBean> response) throws Exception {
                        if (!handleResponse(TYPE_USER_INFO,response,context)) {
                            ArrayList<Integer> snsTypes = response.data.getSnsTypes();
                            // binding is needed when SNS type 0 is bound but type 7 is not
                            boolean needBind = snsTypes != null && snsTypes.contains(0)
                                    && !snsTypes.contains(7);
                            // Read with default false, so a missing key counts the same as an
                            // explicit false.
                            boolean loginWechat = AppInitializer.getInstance(context).getBoolean("LOGIN_WECHAT_KEY", false);
                            Logger.info("需要绑定 示例微信 :" + needBind + ", 本次不绑定 = " + loginWechat);
                            postData(new DataEvent2(TYPE_USER_INFO,!loginWechat && needBind));
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        postError(new ErrorEvent2(TYPE_USER_INFO, -1, "" + throwable.getMessage()));
                    }
                }));
    }

    /**
     * On failure it clears the loading state first and then posts an ErrorEvent2 under
     * TYPE_SNS_BIND.
     */
    public void bindSns(final SNSBindRequest request) {
        // Sends the SNS bind request. A response that handleResponse passes yields a DataEvent2
        // with only the type and no payload, and the loading flag is cleared afterwards in either
        // case.
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).bindSns(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        postLoadingEvent(new LoadingEvent2(TYPE_SNS_BIND,true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_SNS_BIND,response,context)){
                            postData(new DataEvent2(TYPE_SNS_BIND));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_SNS_BIND,false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        postLoadingEvent(new LoadingEvent2(TYPE_SNS_BIND,false));
                        postError(new ErrorEvent2(TYPE_SNS_BIND, -1, "" + throwable.getMessage()));
                    }
                }));
    }

    /**
     * Converts every stored PlanTrains row into a PlanTraining and returns a request holding them
     * all. Each row's content string is parsed by Gson as a JSON array of FeedbackData. Returns
     * null when the database gives null or no rows, and syncPlanFeedback relies on that to skip
     * the upload. Example: three stored rows give a request with a three-item training list, and
     * zero rows give null.
     */
    public PlanTrainingRequest buildPlanTrainingRequest() {
        PlanTrainingRequest request = null;
        PlanTrainingRequest planTrainingRequest = new PlanTrainingRequest();
        List<PlanTrains> planTrainsList = FitnessDbManager.getInstance(context.getApplicationContext()).loadPlanTrains();
        ArrayList<PlanTraining> resultTrainingList = new ArrayList<>();
        if (planTrainsList!=null&&planTrainsList.size()>0){
            for (PlanTrains planTrains : planTrainsList){
                // Content is passed as null here and filled in by setContent below, once the row's
                // JSON has been parsed.
                PlanTraining resultTraining = new PlanTraining(planTrains.getPlanId(),planTrains.getLessonId(),
                        planTrains.getPlanUpId(),planTrains.getVersion(),planTrains.getData(),
                        planTrains.getStartTime(),planTrains.getFinishTime(),planTrains.getFeedback(),null);
                // The TypeToken keeps the generic element type, so Gson builds FeedbackData
                // objects rather than maps. A null content string makes Gson return null, and
                // malformed JSON throws JsonSyntaxException out of this method.
                ArrayList contentList = new Gson().fromJson(planTrains.getContent(), new TypeToken<ArrayList<FeedbackData>>() {}.getType());
                resultTraining.setContent(contentList);
                resultTrainingList.add(resultTraining);
            }
        }
        // The list can only be empty when no rows were loaded. This check decides between
        // returning the filled request and returning null.
        if (resultTrainingList.size()>0){
            planTrainingRequest.setTrainingList(resultTrainingList);
            request = planTrainingRequest;
        }
        return request;
    }

    /**
     * Reads every pending run from the database and uploads them together in one
     * PutRunRecordRequest. If the list is null or empty, it returns before subscribing, so no
     * request is made and no disposable is added.
     */
    public void uploadRunRecords() {
        final List<RunCreateModel> runRecordRequests = FitnessDbManager.getInstance(context).loadRuns();
        if (runRecordRequests==null||runRecordRequests.size()==0){
            return;
        }
        addDisposable(requestPutRunRecords(new PutRunRecordRequest(runRecordRequests))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<RunRecordResponse>>>() {
                    @Override
                    public void accept(AbsResponse<List<RunRecordResponse>> listAbsResponse) throws Exception {
                        // The uploaded runs are cleared only for a non-null response with code
                        // 10000. Any other code keeps them for a later upload.
                        if (listAbsResponse!=null&&listAbsResponse.code == 10000){
                            // Passes the number of runs that were sent, taken from the list loaded
                            // before the upload began.
                            FitnessDbManager.getInstance(context).clearRuns(runRecordRequests.size());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure posts no error event. The runs stay stored because clearRuns
                        // is not reached.
                        DummyLog.log("RTRequest","run record upload failed");
                    }
                }));

    }

    /**
     * Defers putRunRecord until subscription, so each subscription to the returned Flowable issues
     * a fresh upload of the same request.
     */
    public Flowable<AbsResponse<List<RunRecordResponse>>> requestPutRunRecords(final PutRunRecordRequest request){
            return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<RunRecordResponse>>>() {
                        @Override
                        public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<RunRecordResponse>>> emitter) throws Exception {
                            emitter.onNext(ApiClient.getInstance(context).putRunRecord(request));
                            emitter.onComplete();
                        }
                    },BackpressureStrategy.ERROR);
    }

}
