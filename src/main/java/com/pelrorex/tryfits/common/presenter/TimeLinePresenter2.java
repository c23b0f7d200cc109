/*
 * Builds a user's timeline by combining three sources: the user's info and the moments from
 * ApiClient, and the locally saved draft articles from FitnessDbManager. fetchTimeLine zips one
 * item from each source into an ArticlesResource on an io thread and posts it on the main thread
 * under the caller's type tag. A paging request (TYPE_LOAD_SINCE) swaps the user info and drafts
 * for placeholders, so only the timeline call runs. setUserId must be called before a load,
 * because each request takes the id at call time. deleteMoment is a separate single-call path with
 * its own TYPE_DELETE events.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.DeleteActionRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TimeLineRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.commonDatas.ArticlesResource;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;

public class TimeLinePresenter2 extends BasePresenter {

    public static final int TYPE_LOAD_TOP = 0;
    public static final int TYPE_LOAD_DEFAULT = 1;
    public static final int TYPE_LOAD_SINCE =2;
    public static final int TYPE_DELETE = 3;
    private Context context;
    private String userId;
    /**
     * A fixed moment type sent with every timeline request.
     */
    private String momentType = "1";

    public TimeLinePresenter2(Context context) {
        this.context = context;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Default and top loads build identical requests and differ only in the tag posted with their
     * events.
     */
    public void loadTimeLine() {
        TimeLineRequest request = new TimeLineRequest(1);
        request.setId(userId);
        request.setMomentType(momentType);
        fetchTimeLine(request, TYPE_LOAD_DEFAULT);
    }

    public void loadTimeLineTop() {
        TimeLineRequest request = new TimeLineRequest(1);
        request.setId(userId);
        request.setMomentType(momentType);
        fetchTimeLine(request, TYPE_LOAD_TOP);
    }

    /**
     * The only path that sets a since id, and its tag makes fetchTimeLine skip the user info call
     * and the draft read.
     */
    public void loadTimeLineSince(String since) {
        TimeLineRequest request = new TimeLineRequest(1);
        request.setId(userId);
        request.setMomentType(momentType);
        request.setMomentSinceId(since);
        fetchTimeLine(request, TYPE_LOAD_SINCE);
    }

    private void fetchTimeLine(final TimeLineRequest request,final int type) {
        // paging requests skip the user info and the local drafts
        addDisposable(Flowable.zip(
                Flowable.create(new FlowableOnSubscribe<AbsResponse<UserInfoBean>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<UserInfoBean>> e) throws Exception {
                        // Non-paging loads fetch the user info; a paging load emits a placeholder
                        // response built from null instead, so zip still receives one item from
                        // this source.
                        if (type != TYPE_LOAD_SINCE) {
                            e.onNext(ApiClient.getInstance(context).getUserInfo());
                        } else  {
                            e.onNext(new AbsResponse<UserInfoBean>(null));
                        }
                        e.onComplete();
                    }
                },BackpressureStrategy.ERROR),
                Flowable.create(new FlowableOnSubscribe<List<ArticleEditModel>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<List<ArticleEditModel>> e) throws Exception {
                        // Same split for drafts: non-paging loads read all saved articles, and a
                        // paging load gets an empty list, so a since page carries no drafts.
                        if (type != TYPE_LOAD_SINCE) {
                            e.onNext(FitnessDbManager.getInstance(context).loadAllArticles());
                        } else {
                            e.onNext(new ArrayList<ArticleEditModel>());
                        }
                        e.onComplete();
                    }
                },BackpressureStrategy.ERROR),
                Flowable.create(new FlowableOnSubscribe<AbsResponse<TimeLineModel>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<TimeLineModel>> e) throws Exception {
                        // The timeline call runs for every type, with the request prepared by the
                        // caller.
                        e.onNext(ApiClient.getInstance(context).getTimeLine(request));
                        e.onComplete();
                    }
                },BackpressureStrategy.ERROR),
                new Function3<AbsResponse<UserInfoBean>, List<ArticleEditModel>, AbsResponse<TimeLineModel>, ArticlesResource>() {
                    @Override
                    public ArticlesResource apply(@NonNull AbsResponse<UserInfoBean> userInfoBeanAbsResponse, @NonNull List<ArticleEditModel> articleEditModels, @NonNull AbsResponse<TimeLineModel> timeLineModelAbsResponse) throws Exception {
                        // Zip calls this once it holds one item from each source. Drafts are set
                        // regardless of the responses. Moments are set only when the timeline
                        // passes handleResponse, and the article count also needs user info data
                        // that passes its own check.
                        ArticlesResource resource = new ArticlesResource();
                        resource.setDraftArticles(articleEditModels);
                        if (!handleResponse(type,timeLineModelAbsResponse,context)) {
                            // The null checks come before handleResponse, so a user info response
                            // without data is never passed to it and the article count stays
                            // unset.
                            if (userInfoBeanAbsResponse != null && userInfoBeanAbsResponse.data != null
                                    && !handleResponse(type,userInfoBeanAbsResponse,context)) {

                                resource.setArticlesSize(userInfoBeanAbsResponse.data.getArticleCount());
                            }
                            // For example, a TYPE_LOAD_SINCE page yields an empty draft list, no
                            // article count and only this page's moments.
                            resource.setArticlesInfo(timeLineModelAbsResponse.data.getMoments());
                        }
                        return resource;
                    }
                })
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) {
                        // Runs on the io thread because this step sits above subscribeOn.
                        postLoadingEvent(new LoadingEvent2(type, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArticlesResource>() {
                    @Override
                    public void accept(ArticlesResource resource) {
                        // The moments stay null when the timeline response did not pass
                        // handleResponse or getMoments returned null; then only the loading-end
                        // event goes out.
                        if (resource.getArticlesInfo() != null) {
                            postData(new DataEvent2(type, resource));
                        }
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                }, errorConsumer(type))
                );
    }


    /**
     * The id goes into a DeleteActionRequest, and the resulting events are tagged TYPE_DELETE.
     */
    public void deleteMoment(final String momentId) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).deleteAction(new DeleteActionRequest(momentId)));
                e.onComplete();
            }
        },BackpressureStrategy.ERROR)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) {
                        postLoadingEvent(new LoadingEvent2(TYPE_DELETE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> voidAbsResponse) {
                        if (!handleResponse(TYPE_DELETE, voidAbsResponse, context)) {
                            // The posted payload is the data of a Void response, which can only be
                            // null, so receivers must rely on the tag.
                            postData(new DataEvent2(TYPE_DELETE, voidAbsResponse.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_DELETE, false));
                    }
                }, errorConsumer(TYPE_DELETE))
        );

    }

}
