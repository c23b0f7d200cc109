/*
 * Turns a locally stored training record into a submit request and sends it to the server, posting
 * the returned feedback list. buildPlanTrainingRequest is the step before submitPlanTraining: it
 * first writes the record back through FitnessDbManager, then wraps it in a request with a single
 * training entry. Submission runs on an io thread, posts loading-on, loading-off and a data event
 * tagged TYPE_PLAN_TRAINING, and leaves failures to the base errorConsumer.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanTrainingRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.FeedbackPlanResult;
import com.pelrorex.tryfits.common.data.commonDatas.FeedbackData;
import com.pelrorex.tryfits.common.data.commonDatas.PlanTraining;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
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

import java.util.ArrayList;
import java.util.List;

public class PlanTrainingViewModel extends ContextBaseModel {
    private Context context;
    public static final int TYPE_PLAN_TRAINING = 0;

    /**
     * The context is passed to the base class and also kept here for ApiClient, the database
     * manager and handleResponse.
     */
    public PlanTrainingViewModel(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Data is posted only when handleResponse returns false; loading-off is posted in both cases.
     */
    public void submitPlanTraining(PlanTrainingRequest request) {
        addDisposable(createSubmitPlanTrainingObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(TYPE_PLAN_TRAINING, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<FeedbackPlanResult>>>() {
                    @Override
                    public void accept(AbsResponse<List<FeedbackPlanResult>> response) throws Exception {
                        if (!handleResponse(TYPE_PLAN_TRAINING, response, context)) {
                            postData(new DataEvent2(TYPE_PLAN_TRAINING, response.data));
                        }

                        postLoadingEvent(new LoadingEvent2(TYPE_PLAN_TRAINING, false));
                    }
                }, errorConsumer(TYPE_PLAN_TRAINING)));
    }

    /**
     * A null input returns null without touching the database. Otherwise the record is updated in
     * the database before the request is built, so the write happens even if the request is never
     * sent.
     */
    public PlanTrainingRequest buildPlanTrainingRequest(PlanTrains planTrains) {
        if (planTrains != null) {
            FitnessDbManager.getInstance(context).updatePlanTrains(planTrains);
            PlanTrainingRequest request = new PlanTrainingRequest();
            // The last constructor argument is null; the content is filled in separately from the
            // record's JSON below.
            PlanTraining sportData = new PlanTraining(planTrains.getPlanId(),
                    planTrains.getLessonId(),
                    planTrains.getPlanUpId(),
                    planTrains.getVersion(),
                    planTrains.getData(),
                    planTrains.getStartTime(),
                    planTrains.getFinishTime(),
                    planTrains.getFeedback(), null);
            // The TypeToken keeps the generic ArrayList<FeedbackData> type for Gson, which a plain
            // class literal would lose to erasure.
            Gson gson = new Gson();
            sportData.setContent((ArrayList<FeedbackData>) gson.fromJson(planTrains.getContent(), new TypeToken<ArrayList<FeedbackData>>() {
            }.getType()));
            // The request always holds exactly one training entry.
            ArrayList<PlanTraining> trainingList = new ArrayList<PlanTraining>();
            trainingList.add(sportData);
            request.setTrainingList(trainingList);
            return request;
        }
        return null;
    }

    /**
     * One response per subscription; an exception from getPlanTrainings reaches the error consumer
     * through Flowable.create.
     */
    private Flowable<AbsResponse<List<FeedbackPlanResult>>> createSubmitPlanTrainingObservable(final PlanTrainingRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<FeedbackPlanResult>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<FeedbackPlanResult>>> emitter) {
                emitter.onNext(ApiClient.getInstance(context).getPlanTrainings(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
