/*
 * Handles a feed of moments from followed users and actions on single moments: paged loading,
 * like, unlike and delete. Each is one ApiClient call made on an io thread, with results handled
 * on the main thread. Each operation pairs a Flowable.create wrapper, which makes one API call per
 * subscription, with a public method that adds the threading. That method posts a DataEvent2 when
 * handleResponse returns false and registers the subscription with addDisposable. Loading and
 * delete post loading-start and loading-end events around the call, while like and unlike post
 * none. Events are keyed by the TYPE_ constants, which must stay distinct within this class.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.DeleteActionRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentCancelLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MyFollowsRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.LikeInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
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

public class MomentPresenter extends BasePresenter {

    /**
     * The first three tags share one request path; first load, load more and load since differ
     * only in tag and in whether a since id is set.
     */
    public static final int TYPE_FOLLOWS = 0;
    public static final int TYPE_FOLLOWS_MORE = 1;
    public static final int TYPE_FOLLOWS_SINCE = 2;
    public static final int TYPE_LIKE = 3;
    public static final int TYPE_UNLIKE = 4;
    public static final int TYPE_DELETE = 5;

    private Context context;

    public MomentPresenter(Context context) {
        this.context = context;
    }

    public void loadFollows() {
        // Sends an empty request; loadMoreFollows sends an identical one, so only the tag tells
        // the receiver which it was.
        loadFollowsPage(new MyFollowsRequest(), TYPE_FOLLOWS);
    }

    public void loadMoreFollows() {
        loadFollowsPage(new MyFollowsRequest(), TYPE_FOLLOWS_MORE);
    }

    public void loadFollowsSince(String since) {
        MyFollowsRequest request = new MyFollowsRequest();
        // The only follows path that sets a cursor, passed as the moment since id.
        request.setMomentSinceId(since);
        loadFollowsPage(request, TYPE_FOLLOWS_SINCE);
    }

    /**
     * Public, so callers can pass their own request and tag; type is captured by every callback,
     * so all events of one call share it.
     */
    public void loadFollowsPage(MyFollowsRequest request, final int type) {
        addDisposable(fetchMoments(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) {
                        postLoadingEvent(new LoadingEvent2(type, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<MomentInfo>>>() {
                    @Override
                    public void accept(AbsResponse<List<MomentInfo>> absResponse) throws Exception {
                        // Data is posted only when handleResponse returns false; the loading-end
                        // event follows in both cases.
                        if (!handleResponse(type, absResponse, context)) {
                            postData(new DataEvent2(type, absResponse.data));
                        }
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Ends the loading state when getMyFollows throws, matching the start
                        // event.
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                }));
    }

    /**
     * Public and cold: each subscription calls getMyFollows again with the same request object.
     */
    public Flowable<AbsResponse<List<MomentInfo>>> fetchMoments(final MyFollowsRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<MomentInfo>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<MomentInfo>>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).getMyFollows(request));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * position is only carried back, together with the id, inside LikeInfo so the receiver can
     * update the matching row; no loading events are posted for this call.
     */
    public void likeMoment(final String momentId, final int position) {
        addDisposable(requestLike(new MomentLikeRequest(momentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> absResponse) throws Exception {
                        if (!handleResponse(TYPE_LIKE, absResponse, context)) {
                            postData(new DataEvent2(TYPE_LIKE, new LikeInfo(momentId, position)));
                        }
                    }
                }, errorConsumer(TYPE_LIKE)));
    }

    private Flowable<AbsResponse<Void>> requestLike(final MomentLikeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                // One response is emitted per subscription; an exception from likeMoment goes to
                // errorConsumer(TYPE_LIKE) through Flowable.create.
                e.onNext(ApiClient.getInstance(context).likeMoment(request));
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Same shape as likeMoment, using the cancel request and posting TYPE_UNLIKE with an identical
     * LikeInfo.
     */
    public void unlikeMoment(final String momentId, final int position) {
        addDisposable(requestUnlike(new MomentCancelLikeRequest(momentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> absResponse) throws Exception {
                        if (!handleResponse(TYPE_UNLIKE, absResponse, context)) {
                            postData(new DataEvent2(TYPE_UNLIKE, new LikeInfo(momentId, position)));
                        }
                    }
                }, errorConsumer(TYPE_UNLIKE)));
    }

    private Flowable<AbsResponse<Void>> requestUnlike(final MomentCancelLikeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).cancelMomentLike(request));
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * The id is wrapped in a DeleteActionRequest, and on success the same id is posted as data so
     * the receiver knows which moment was removed.
     */
    public void deleteMoment(final String actionId) {
        addDisposable(requestDelete(new DeleteActionRequest(actionId))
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
                    public void accept(AbsResponse<Void> absResponse) throws Exception {
                        if (!handleResponse(TYPE_DELETE, absResponse, context)) {
                            postData(new DataEvent2(TYPE_DELETE, actionId));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_DELETE, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Ends the loading state when deleteAction throws, matching the start
                        // event.
                        postLoadingEvent(new LoadingEvent2(TYPE_DELETE, false));
                    }
                }));

    }

    private Flowable<AbsResponse<Void>> requestDelete(final DeleteActionRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                // Calls deleteAction; one response is emitted per subscription.
                e.onNext(ApiClient.getInstance(context).deleteAction(request));
            }
        }, BackpressureStrategy.ERROR);
    }
}
