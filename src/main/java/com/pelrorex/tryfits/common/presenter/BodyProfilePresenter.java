/*
 * Fetches a body test report, and the templates for a category id and a list of positions, each as
 * one blocking API call on an io thread. Each public method pairs a private Flowable factory with
 * the same chain: a loading start on subscription, then result handling on the main thread through
 * handleResponse, then a loading end. The two loads report under REPORT_CODE and TEMPLATE_CODE so
 * their events can be told apart on the shared streams.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ProfileTemplateRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ProfileV2Request;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.data.ResponseDatas.PositionDetail;
import com.pelrorex.tryfits.common.data.ResponseDatas.PositionsModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ProfileTemplateModel;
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

/**
 *
 * 身体评估
 */

public class BodyProfilePresenter extends BasePresenter {

    /**
     * REPORT_CODE is 0 and TEMPLATE_CODE 1; the values only need to differ inside this presenter.
     */
    public static final int REPORT_CODE = 0;

    public static final int TEMPLATE_CODE = 1;

    /**
     * Used both to get the ApiClient instance and for the error strings in handleResponse, and
     * held for the presenter's lifetime.
     */
    private Context context;

    public BodyProfilePresenter(Context context){
        this.context = context;
    }

    /**
     * 体测报告
     * @param request
     */
    public void loadBodyReport(final ProfileV2Request request) {
        // The loading start is posted from an io thread, since doOnSubscribe sits above
        // subscribeOn, while the response and the loading end arrive on the main thread. A thrown
        // failure only ends loading here; unlike execute in the base class it posts no
        // ErrorEvent2, so the view gets a loading end with neither data nor an error.
        addDisposable(createReportObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) {
                        postLoadingEvent(new LoadingEvent2(REPORT_CODE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<BodyReport>>() {
                    @Override
                    public void accept(AbsResponse<BodyReport> response) {
                        if (!handleResponse(REPORT_CODE,response,context)) {
                            postData(new DataEvent2(REPORT_CODE, response.getData()));
                        }
                        // The loading end is posted after the data or the error, whichever
                        // handleResponse chose.
                        postLoadingEvent(new LoadingEvent2(REPORT_CODE, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        postLoadingEvent(new LoadingEvent2(REPORT_CODE, false));
                    }
                })
        );
    }

    /**
     * Each subscription makes one getProfileV2 call with the caller's request and emits the
     * answer; an exception from the call becomes onError.
     */
    private Flowable<AbsResponse<BodyReport>> createReportObservable(final ProfileV2Request request) {
        return Flowable.create(
                new FlowableOnSubscribe<AbsResponse<BodyReport>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<BodyReport>> e) throws Exception {
                        e.onNext(ApiClient.getInstance(context).getProfileV2(request));
                        // onComplete after the single onNext ends the stream, so the subscription
                        // finishes instead of staying open.
                        e.onComplete();
                    }
                }
                , BackpressureStrategy.ERROR);
    }

    /**
     * 运动模板
     * @param categoryId
     * @param positions
     */
    public void loadTemplates(final Integer categoryId, final List<Integer> positions) {
        // Same threading and failure handling as loadBodyReport: loading start from io, result and
        // loading end on main, and a thrown failure ends loading without an error event.
        addDisposable(createTemplateObservable(categoryId, positions)
            .doOnSubscribe(new Consumer<Subscription>() {
                @Override
                public void accept(Subscription disposable) throws Exception {
                    postLoadingEvent(new LoadingEvent2(TEMPLATE_CODE, true));
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AbsResponse<List<ProfileTemplateModel>>>() {
                @Override
                public void accept(AbsResponse<List<ProfileTemplateModel>> response) throws Exception {
                    if (!handleResponse(TEMPLATE_CODE, response, context)) {
                        // On 10000 the whole template list is posted as the data of one
                        // DataEvent2.
                        postData(new DataEvent2(TEMPLATE_CODE, response.data));
                    }
                    postLoadingEvent(new LoadingEvent2(TEMPLATE_CODE, false));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    postLoadingEvent(new LoadingEvent2(TEMPLATE_CODE, false));
                }
            })
        );
    }

    /**
     * categoryId and positions go unchanged into a new ProfileTemplateRequest each time the
     * Flowable is subscribed, so a resubscription sends the same query again.
     */
    private Flowable<AbsResponse<List<ProfileTemplateModel>>> createTemplateObservable(final Integer categoryId ,final List<Integer> positions) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<ProfileTemplateModel>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<ProfileTemplateModel>>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).getProfileTemplates(new ProfileTemplateRequest(categoryId, positions)));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    private List<ProfileTemplateModel> buildMockTemplates () {
        List<ProfileTemplateModel> templates = new ArrayList<>();
        for (int i = 0;i <=5 ;i++) {
            ProfileTemplateModel modelEntity = new ProfileTemplateModel();
            modelEntity.setId("id" + i);
            modelEntity.setName("我是名字" + i);
            modelEntity.setDescription("我是描述接口及卡死的风景卡死的积分卡拉夫爱好广泛健康教案是否就卡死的阿萨德法师打发斯蒂芬" + i);
            modelEntity.setImgUrl("https://timgsa.baidu.com/timg?image&quality=" +
                    "80&size=b9999_10000&sec=1508155973709&di=7514874d5300ceb6915dd5605c7efcf9&imgtype=0&" +
                    "src=http%3A%2F%2Fimg.tupianzj.com%2Fuploads%2Fallimg%2F20170424%2Fndyl20170706-1-l.jpg");
            modelEntity.setSkipPosition(i!=0);

            List<PositionsModel> list = new ArrayList<>();
            for (int m =0; m<5;m++) {
                PositionsModel positionsModel = new PositionsModel();
                positionsModel.setValue(m);
                positionsModel.setName("类目名" + m);

                List<PositionDetail> details = new ArrayList<>();
                for (int j=0;j<m+2;j++) {
                    PositionDetail detail = new PositionDetail();
                    detail.setValue(j);
                    detail.setDescription(j + "我是选项" + m);
                    details.add(detail);
                }
                positionsModel.setDetails(details);

                list.add(positionsModel);
            }
            modelEntity.setPositions(list);

            templates.add(modelEntity);
        }
        return templates;
    }

}
