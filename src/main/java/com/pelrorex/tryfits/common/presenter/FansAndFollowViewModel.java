/*
 * Loads fan and follow lists and follows or unfollows a user, each as a one-item Flowable run on
 * an io thread with results delivered on the main thread. Every action posts loading-on and
 * loading-off events, plus a data event when handleResponse returns false, all tagged with a TYPE
 * constant. Errors only clear the loading state. First load and paging share one pipeline and
 * differ only in the tag the caller passes.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pelrorex.tryfits.common.data.RequestDatas.CancleFollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.GetFansAndFollowRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.FansAndFollowBean;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.List;

/**
 * 正常获取粉丝列表和关注列表信息，
 * 以及关注粉丝列表上触发的 取消关注/关注 操作
 */
public class FansAndFollowViewModel extends BasePresenter {

    /**
     * TYPE_LIST and TYPE_LIST_PAGE tag list loads; TYPE_FOLLOW and TYPE_CANCEL_FOLLOW tag the two
     * outcomes of setFollow.
     */
    public static final int TYPE_LIST = 0;
    public static final int TYPE_LIST_PAGE = 1;
    public static final int TYPE_FOLLOW = 2;
    public static final int TYPE_CANCEL_FOLLOW = 3;
    private Context context;

    public FansAndFollowViewModel(Context context) {
        this.context = context;
    }

    /**
     * First load uses the paging pipeline with the TYPE_LIST tag.
     */
    public void loadFansAndFollow(GetFansAndFollowRequest request) {
        loadFansAndFollowPage(request, TYPE_LIST);
    }

    /**
     * The caller chooses the tag, so whatever int is passed as type appears on every event of this
     * load. Errors post only loading-off, with no error or data event.
     */
    public void loadFansAndFollowPage(final GetFansAndFollowRequest request, final int type) {
        addDisposable(createFansAndFollowObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(type, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<FansAndFollowBean>>>() {
                    @Override
                    public void accept(AbsResponse<List<FansAndFollowBean>> response) throws Exception {
                        if (!handleResponse(type, response, context)) {
                            postData(new DataEvent2(type, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                }));
    }

    /**
     * One response per subscription; an exception from getFansAndFollows is turned into onError by
     * Flowable.create.
     */
    @NonNull
    private Flowable<AbsResponse<List<FansAndFollowBean>>> createFansAndFollowObservable(final GetFansAndFollowRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<FansAndFollowBean>>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<AbsResponse<List<FansAndFollowBean>>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).getFansAndFollows(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * The follow flag picks both the API call and the event tag: true sends a FollowRequest tagged
     * TYPE_FOLLOW, and false sends a CancleFollowRequest tagged TYPE_CANCEL_FOLLOW. The server
     * result is not forwarded. Instead the data event carries arg unchanged, which may be null, so
     * the caller can match the event to its own item.
     */
    public void setFollow(final String userId, final boolean follow,final Integer arg) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<AbsResponse<Void>> emitter) {
                emitter.onNext(follow ? ApiClient.getInstance(context).follow(new FollowRequest(userId)) :
                        ApiClient.getInstance(context).cancelFollow(new CancleFollowRequest(userId)));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        postLoadingEvent(new LoadingEvent2(follow ? TYPE_FOLLOW : TYPE_CANCEL_FOLLOW, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(follow ? TYPE_FOLLOW : TYPE_CANCEL_FOLLOW, response, context)) {
                            postData(new DataEvent2(follow ? TYPE_FOLLOW : TYPE_CANCEL_FOLLOW, arg));
                        }
                        postLoadingEvent(new LoadingEvent2(follow ? TYPE_FOLLOW : TYPE_CANCEL_FOLLOW, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        postLoadingEvent(new LoadingEvent2(follow ? TYPE_FOLLOW : TYPE_CANCEL_FOLLOW, false));
                    }
                }));
    }
}
