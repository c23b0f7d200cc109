/*
 * Turns a screen's requests about a moment, its comments and its author into network calls, and
 * reports the outcome as events. Each public method builds a request object and hands it to a
 * private builder, which wraps one blocking RequestExecutor.execute call in a Flowable. The public
 * method then subscribes with subscribeOn(io) and observeOn(main) and registers the Disposable
 * through addDisposable. On the main thread the response goes first to handleResponse, and a
 * DataEvent2 is posted only when that returns false. The five detail loads share
 * submitDetailRequest, which takes the action code as a parameter; every other action has its own
 * copy of the chain.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ActionDetailRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CancleFollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CommentRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CreateCommentModel;
import com.pelrorex.tryfits.common.data.RequestDatas.DeleteActionRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.DeleteCommentRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LikeCommentRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentCancelLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UnLikeCommentRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.LikeInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.net.http.RequestExecutor;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for moment and comment actions. Each public call runs one blocking RequestExecutor
 * request on the io scheduler, delivers the response on the Android main thread, and reports
 * through LoadingEvent2 and DataEvent2 tagged with one of the ACTION_ codes below.
 */
public class SocialActionManager extends BasePresenter {

    /**
     * Twelve distinct codes, 0 to 11, and every public method tags all its events with exactly one
     * of them. The code is the only field the events carry to say which request they belong to,
     * and it also fixes the data type. Codes 0 to 2 carry a MomentModel, 3, 6 and 7 a null Void, 4
     * and 5 a LikeInfo, 8 a CommentModel, and 9 to 11 a CommentInfo.
     */
    public static final int ACTION_DETAIL_BY_COMMENT = 0;
    public static final int ACTION_DETAIL = 1;
    public static final int ACTION_DETAIL_SINCE = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_LIKE_MOMENT = 4;
    public static final int ACTION_UNLIKE_MOMENT = 5;
    public static final int ACTION_FOLLOW = 6;
    public static final int ACTION_UNFOLLOW = 7;
    public static final int ACTION_CREATE_COMMENT = 8;
    public static final int ACTION_DELETE_COMMENT = 9;
    public static final int ACTION_LIKE_COMMENT = 10;
    public static final int ACTION_UNLIKE_COMMENT = 11;
    /**
     * Used to get the RequestExecutor for every request and passed to handleResponse.
     */
    private Context context;


    public SocialActionManager(Context context) {

        this.context = context;
    }

    /**
     * Passes the same second argument, 3, as loadDetail; what differs is the comment id set on the
     * request and the ACTION_DETAIL_BY_COMMENT tag on the events.
     */
    public void loadDetailAtComment(String momentId, String replyId) {

        ActionDetailRequest detailRequest = new ActionDetailRequest(momentId, 3);
        detailRequest.setCommentId(replyId);
        submitDetailRequest(detailRequest, ACTION_DETAIL_BY_COMMENT);
    }

    /**
     * Same as loadDetailAtComment but uses the three-argument constructor with size. Both methods
     * post under ACTION_DETAIL_BY_COMMENT, so an event does not show which of the two produced it.
     */
    public void loadDetailAtCommentWithSize(String momentId, String replyId, int size) {

        ActionDetailRequest detailRequest = new ActionDetailRequest(momentId, 3, size);
        detailRequest.setCommentId(replyId);
        submitDetailRequest(detailRequest, ACTION_DETAIL_BY_COMMENT);
    }

    /**
     * Plain detail load, tagged ACTION_DETAIL so listeners can tell it apart from a load
     * positioned at a comment.
     */
    public void loadDetail(String momentId) {
        submitDetailRequest(new ActionDetailRequest(momentId, 3), ACTION_DETAIL);
    }
    /**
     * Same as loadDetail, with size passed through to the request; the events still use
     * ACTION_DETAIL.
     */
    public void loadDetailWithSize(String momentId,int size) {
        submitDetailRequest(new ActionDetailRequest(momentId, 3,size), ACTION_DETAIL);
    }

    /**
     * Differs from the other detail loads by passing 2 instead of 3 and by setting a since id
     * rather than a comment id; its events use ACTION_DETAIL_SINCE.
     */
    public void loadDetailSince(String momentId, String sinceId) {
        ActionDetailRequest actionDetailReq = new ActionDetailRequest(momentId, 2);
        actionDetailReq.setCommentSinceId(sinceId);
        submitDetailRequest(actionDetailReq, ACTION_DETAIL_SINCE);
    }

    /**
     * The type argument only picks the tag on the posted events and never changes the request.
     * Each call posts loading true, runs a blocking fetch on io, then on main either stops at
     * handleResponse or posts a DataEvent2 with the MomentModel, and finally posts loading false.
     */
    private void submitDetailRequest(final ActionDetailRequest detailRequest, final int type) {
        addDisposable(buildDetailObservable(detailRequest)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // This doOnSubscribe sits above subscribeOn, so it runs when the io thread
                        // subscribes upstream. The start event is therefore posted from that io
                        // thread, while the end event in the consumer is posted on the main
                        // thread.
                        postLoadingEvent(new LoadingEvent2(type, true));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()
                ).subscribe(new Consumer<AbsResponse<MomentModel>>() {
                    @Override
                    public void accept(AbsResponse<MomentModel> response) throws Exception {

                        // When handleResponse returns true no DataEvent2 is posted, but the
                        // loading-false event that follows is posted in both cases.
                        if (!SocialActionManager.this.handleResponse(type, response, context)) {
                            postData(new DataEvent2(type, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                }));
    }

    /**
     * The Flowable is cold, so nothing is sent until subscription. Each subscription runs a new
     * blocking execute, so subscribing twice would send the request twice.
     */
    private Flowable<AbsResponse<MomentModel>> buildDetailObservable(final ActionDetailRequest actionDetailRequest) {

        return Flowable.create(new FlowableOnSubscribe<AbsResponse<MomentModel>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<MomentModel>> e) throws Exception {

                // A new RequestExecutor is built from the stored context on each emission. If
                // execute throws, Flowable.create routes the exception to onError instead of
                // onNext.
                e.onNext(new RequestExecutor(SocialActionManager.this.context).execute(actionDetailRequest));
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * On success the event carries response.data, which is typed Void and so can only be null.
     * Listeners learn just that the delete of actionId got past handleResponse; the event does not
     * include the id.
     */
    public void deleteAction(String actionId) {

        addDisposable(buildDeleteActionObservable(new DeleteActionRequest(actionId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        postLoadingEvent(new LoadingEvent2(ACTION_DELETE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(ACTION_DELETE, response, context)) {
                            postData(new DataEvent2(ACTION_DELETE, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(ACTION_DELETE, false));
                    }
                }));
    }

    /**
     * Emits a single response and sends no completion signal. The ERROR strategy never triggers,
     * because one item never exceeds what downstream has requested.
     */
    private Flowable<AbsResponse<Void>> buildDeleteActionObservable(final DeleteActionRequest deleteActionRequest) {

        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) {

                e.onNext(new RequestExecutor(SocialActionManager.this.context).execute(deleteActionRequest));
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Likes post no loading events. The success event's LikeInfo is built from the caller's
     * momentId and likeCount, not from the response.
     */
    public void likeMoment(final String momentId, final int likeCount) {

        addDisposable(buildLikeMomentObservable(new MomentLikeRequest(momentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {

                        if (!handleResponse(ACTION_LIKE_MOMENT, response, context)) {
                            postData(new DataEvent2(ACTION_LIKE_MOMENT, new LikeInfo(momentId, likeCount)));
                        }

                    }
                }));
    }

    /**
     * Uses DROP where the other builders use ERROR; with exactly one emission the two strategies
     * behave the same.
     */
    private Flowable<AbsResponse<Void>> buildLikeMomentObservable(final MomentLikeRequest momentLikeRequest) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) {
                e.onNext(new RequestExecutor(context).execute(momentLikeRequest));
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * No arithmetic is done on likeCount, so the posted value is exactly the one passed in. For
     * example, unlikeMoment("m1", 4) posts LikeInfo("m1", 4) under ACTION_UNLIKE_MOMENT.
     */
    public void unlikeMoment(final String momentId, final int likeCount) {

        addDisposable(buildUnlikeMomentObservable(new MomentCancelLikeRequest(momentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {


                               @Override
                               public void accept(AbsResponse<Void> response) throws Exception {
                                   if (!handleResponse(ACTION_UNLIKE_MOMENT, response, context)) {
                                       postData(new DataEvent2(ACTION_UNLIKE_MOMENT, new LikeInfo(momentId, likeCount)));
                                   }


                               }

                           }
                ));
    }

    /**
     * Unlike the like builder, this one calls onComplete after the single response and uses the
     * ERROR strategy.
     */
    private Flowable<AbsResponse<Void>> buildUnlikeMomentObservable(final MomentCancelLikeRequest momentCancelLikeRequest) {

        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {

            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                e.onNext(new RequestExecutor(context).execute(momentCancelLikeRequest));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);

    }

    /**
     * Wrapped in loading true and false events. The data event carries the null Void body, so it
     * does not include userId.
     */
    public void followUser(String userId) {

        addDisposable(buildFollowObservable(new FollowRequest(userId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {

                        postLoadingEvent(new LoadingEvent2(ACTION_FOLLOW, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(ACTION_FOLLOW, response, context)) {
                            postData(new DataEvent2(ACTION_FOLLOW, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(ACTION_FOLLOW, false));
                    }

                }
                ));

    }

    /**
     * Emits the follow response once and does not call onComplete afterwards.
     */
    private Flowable<AbsResponse<Void>> buildFollowObservable(final FollowRequest followRequest) {

        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                e.onNext(new RequestExecutor(context).execute(followRequest));
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Same chain as followUser but tagged ACTION_UNFOLLOW; its builder also completes after
     * emitting.
     */
    public void cancelFollowUser(String userId) {
        addDisposable(buildCancelFollowObservable(new CancleFollowRequest(userId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        postLoadingEvent(new LoadingEvent2(ACTION_UNFOLLOW, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(ACTION_UNFOLLOW, response, context)) {
                            postData(new DataEvent2(ACTION_UNFOLLOW, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(ACTION_UNFOLLOW, false));
                    }

                }
                ));
    }

    /**
     * Identical to buildFollowObservable apart from the request type and the onComplete after the
     * response.
     */
    private Flowable<AbsResponse<Void>> buildCancelFollowObservable(final CancleFollowRequest cancleFollowRequest) {

        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                e.onNext(new RequestExecutor(context).execute(cancleFollowRequest));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * The only comment action whose data event carries server data: the CommentModel from
     * response.data, posted between loading true and loading false.
     */
    public void createComment(String actionId, CreateCommentModel createCommentModel) {
        addDisposable(buildCreateCommentObservable(new CommentRequest(actionId, createCommentModel))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {

                        postLoadingEvent(new LoadingEvent2(ACTION_CREATE_COMMENT, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<CommentModel>>() {
                    @Override
                    public void accept(AbsResponse<CommentModel> response) throws Exception {

                        if (!handleResponse(ACTION_CREATE_COMMENT, response, context)) {
                            postData(new DataEvent2(ACTION_CREATE_COMMENT, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(ACTION_CREATE_COMMENT, false));
                    }

                }
                ));
    }

    /**
     * Passes the CommentModel response through unchanged to createComment's consumer, then
     * completes.
     */
    private Flowable<AbsResponse<CommentModel>> buildCreateCommentObservable(final CommentRequest commentRequest) {

        return Flowable.create(new FlowableOnSubscribe<AbsResponse<CommentModel>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<CommentModel>> e) throws Exception {
                e.onNext(new RequestExecutor(context).execute(commentRequest));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Both getId() and getCommentId() of commentInfo go into the request. On success the same
     * CommentInfo object is posted, since the Void response carries nothing that identifies the
     * removed comment.
     */
    public void deleteComment(final CommentInfo commentInfo) {

        addDisposable(buildDeleteCommentObservable(new DeleteCommentRequest(commentInfo.getId(), commentInfo.getCommentId()))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        postLoadingEvent(new LoadingEvent2(ACTION_DELETE_COMMENT, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(ACTION_DELETE_COMMENT, response, context)) {
                            postData(new DataEvent2(ACTION_DELETE_COMMENT, commentInfo));
                        }
                        postLoadingEvent(new LoadingEvent2(ACTION_DELETE_COMMENT, false));
                    }

                }));

    }

    /**
     * Same single-emission shape as the delete-action builder, except that it completes after
     * emitting.
     */
    private Flowable<AbsResponse<Void>> buildDeleteCommentObservable(final DeleteCommentRequest deleteCommentRequest) {

        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {

                e.onNext(new RequestExecutor(context).execute(deleteCommentRequest));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Like the moment likes, this posts no loading events. The posted data is the caller's
     * CommentInfo object, which this method never modifies, so any like state on it is left as it
     * was.
     */
    public void likeComment(final CommentInfo comment) {
        addDisposable(buildLikeCommentObservable(new LikeCommentRequest(comment.getId(), comment.getCommentId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(ACTION_LIKE_COMMENT, response, context)) {

                            postData(new DataEvent2(ACTION_LIKE_COMMENT, comment));
                        }
                    }
                }));
    }

    /**
     * Emits one response and does not complete, matching the delete-action and follow builders.
     */
    private Flowable<AbsResponse<Void>> buildLikeCommentObservable(final LikeCommentRequest likeCommentRequest) {

        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                e.onNext(new RequestExecutor(context).execute(likeCommentRequest));
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Mirrors likeComment but is tagged ACTION_UNLIKE_COMMENT. Both post a CommentInfo, so
     * listeners must use the event code to tell a like from an unlike.
     */
    public void unlikeComment(final CommentInfo comment) {
        addDisposable(buildUnlikeCommentObservable(new UnLikeCommentRequest(comment.getId(), comment.getCommentId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) {
                        if (!handleResponse(ACTION_UNLIKE_COMMENT, response, context)) {

                            postData(new DataEvent2(ACTION_UNLIKE_COMMENT, comment));
                        }

                    }

                }));
    }

    /**
     * Wraps the UnLikeCommentRequest built in unlikeComment; emits its single response and does
     * not complete.
     */
    private Flowable<AbsResponse<Void>> buildUnlikeCommentObservable(final UnLikeCommentRequest likeCommentRequest) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) {
                e.onNext(new RequestExecutor(context).execute(likeCommentRequest));
            }
        }, BackpressureStrategy.ERROR);
    }

}
