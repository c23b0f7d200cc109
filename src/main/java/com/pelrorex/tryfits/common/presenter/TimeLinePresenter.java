/*
 * Loads timeline feeds and performs moment and follow actions against ApiClient: delete, like,
 * cancel like, follow and unfollow. Results are reported through events tagged with the TYPE_
 * constants. Each timeline variant builds a TimeLineRequest with a different numeric argument and
 * the current userId, then passes it to requestTimeLine, which runs the call on the io scheduler
 * and posts on the main thread. setUserId must be called before a load, otherwise the field's
 * initial value is sent. Every action follows one pattern: a Flowable making one blocking call on
 * subscription, a success consumer gated by handleResponse, and errorConsumer(type) for failures.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.data.RequestDatas.CancleFollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.DeleteActionRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentCancelLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TimeLineRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.LikeInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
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

public class TimeLinePresenter extends BasePresenter {
    /**
     * Several loads share a tag: loadTimeLine, loadAchievementTimeLine and a first album load all
     * post TYPE_TIMELINE, and loadTimeLineSince and an album load-more both post
     * TYPE_ALBUM_TIMELINE. A listener cannot tell those loads apart by type alone.
     */
    public static final int TYPE_TIMELINE = 0;
    public static final int TYPE_TIMELINE_MORE = 1;
    public static final int TYPE_ALBUM_TIMELINE = 2;
    public static final int TYPE_DELETE_ACTION = 3;
    public static final int TYPE_LIKE = 4;
    public static final int TYPE_CANCEL_LIKE = 5;
    public static final int TYPE_FOLLOW = 6;
    public static final int TYPE_UNFOLLOW = 7;

    private Context context;

    /**
     * Copied into every TimeLineRequest built here when a load method runs, so changing it affects
     * only later loads.
     */
    private String userId = "";
    public TimeLinePresenter(Context context) {
        this.context = context;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void loadTimeLine(){
        // The constructor argument selects the request variant. loadTimeLine and
        // loadPersonalTimeLine both pass 23 and differ only in the event type they post.
        TimeLineRequest request = new TimeLineRequest(23);
        request.setId(userId);
        requestTimeLine(request, TYPE_TIMELINE);
    }

    public void loadAchievementTimeLine(){
        TimeLineRequest request = new TimeLineRequest(16);
        request.setId(userId);
        // The public isAchievementList flag is set directly, but results still post under
        // TYPE_TIMELINE.
        request.isAchievementList = true;
        requestTimeLine(request, TYPE_TIMELINE);
    }

    public void loadPersonalTimeLine(){
        TimeLineRequest request = new TimeLineRequest(23);
        request.setId(userId);
        requestTimeLine(request, TYPE_TIMELINE_MORE);
    }

    /**
     * Loads moments starting from sinceId using variant 1, and posts under TYPE_ALBUM_TIMELINE,
     * the same tag as an album load-more.
     */
    public void loadTimeLineSince(String sinceId) {
        TimeLineRequest request = new TimeLineRequest(1);
        request.setId(userId);
        request.setMomentSinceId(sinceId);
        requestTimeLine(request, TYPE_ALBUM_TIMELINE);
    }

    /**
     * A non-empty albumSinceId is sent as the album since id and the result posts
     * TYPE_ALBUM_TIMELINE. A null or empty one sends the request without it and posts
     * TYPE_TIMELINE. TextUtils.isEmpty treats null and "" alike.
     */
    public void loadAlbumTimeLine(String albumSinceId){
        TimeLineRequest request = new TimeLineRequest(2);
        request.setId(userId);
        if (!TextUtils.isEmpty(albumSinceId)){  //加载更多相册
            request.setAlbumSinceId(albumSinceId);
            request.setId(userId);
            requestTimeLine(request, TYPE_ALBUM_TIMELINE);
        }else {
            requestTimeLine(request, TYPE_TIMELINE);
        }

    }
    /**
     * Shared runner for all timeline loads. type is captured by the callbacks, so the loading
     * start, loading end and data events all carry the same tag. Loading is cleared after a
     * response, and errors go to errorConsumer(type).
     */
    private void requestTimeLine(TimeLineRequest timeLineRequest,final int type) {
        addDisposable(buildTimeLineRequest(timeLineRequest)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(type,true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<TimeLineModel>>() {
                    @Override
                    public void accept(AbsResponse<TimeLineModel> response) {
                        if (!handleResponse(type,response,context)){
                            // Only response.data, the TimeLineModel, is posted, not the envelope.
                            postData(new DataEvent2(type,response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(type,false));
                    }
                }, errorConsumer(type)));
    }

    /**
     * Defers getTimeLine until subscription, so an exception thrown by the call reaches the
     * subscriber as onError.
     */
    private Flowable<AbsResponse<TimeLineModel>> buildTimeLineRequest(final TimeLineRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<TimeLineModel>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<TimeLineModel>> emitter) throws Exception {
                        emitter.onNext(ApiClient.getInstance(context).getTimeLine(request));
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR);
    }

    /**
     * Deletes the moment momentId, with loading start and end events under TYPE_DELETE_ACTION. The
     * posted response.data is typed Void and can only be null, so listeners must rely on the type
     * alone.
     */
    public void deleteAction(final String momentId) {
        addDisposable(buildDeleteActionRequest(new DeleteActionRequest(momentId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(TYPE_DELETE_ACTION,true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_DELETE_ACTION,response,context)){
                            postData(new DataEvent2(TYPE_DELETE_ACTION,response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_DELETE_ACTION,false));
                    }
                }, errorConsumer(TYPE_DELETE_ACTION)));
    }

    /**
     * Calls deleteAction on subscription and completes after one item.
     */
    private Flowable<AbsResponse<Void>> buildDeleteActionRequest(final DeleteActionRequest request) {

        return Flowable.create( new FlowableOnSubscribe<AbsResponse<Void>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                        emitter.onNext(ApiClient.getInstance(context).deleteAction(request));
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR);
    }

    /**
     * On a passed response, posts a LikeInfo holding momentId and position instead of server data,
     * so a listener can find the liked item by its list position. No loading events are posted for
     * likes.
     */
    public void likeMoment(final String momentId, final int position) {

        addDisposable(buildLikeMomentRequest(new MomentLikeRequest(momentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) {
                        if (!handleResponse(TYPE_LIKE,response,context)){
                            postData(new DataEvent2(TYPE_LIKE,new LikeInfo(momentId,position)));
                        }
                    }
                }, errorConsumer(TYPE_LIKE)));
    }

    /**
     * Calls likeMoment on subscription; an exception from the call becomes onError.
     */
    private Flowable<AbsResponse<Void>> buildLikeMomentRequest(final MomentLikeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                        emitter.onNext(ApiClient.getInstance(context).likeMoment(request));
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR);
    }

    /**
     * Mirrors likeMoment under TYPE_CANCEL_LIKE, with the same LikeInfo payload and also without
     * loading events.
     */
    public void cancelLikeMoment(final String momentId,final int position) {

        addDisposable(buildCancelLikeRequest(new MomentCancelLikeRequest(momentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) {
                        if (!handleResponse(TYPE_CANCEL_LIKE,response,context)){
                            postData(new DataEvent2(TYPE_CANCEL_LIKE,new LikeInfo(momentId,position)));
                        }
                    }
                }, errorConsumer(TYPE_CANCEL_LIKE)));
    }

    /**
     * Calls cancelMomentLike on subscription and completes after one item.
     */
    private Flowable<AbsResponse<Void>> buildCancelLikeRequest(final MomentCancelLikeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                        emitter.onNext(ApiClient.getInstance(context).cancelMomentLike(request));
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR);
    }

    /**
     * Follows followedId, with loading start and end events under TYPE_FOLLOW. The posted data is
     * the Void payload, which is always null.
     */
    public void followUser(String followedId) {
        addDisposable(buildFollowRequest(new FollowRequest(followedId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(TYPE_FOLLOW,true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_FOLLOW,response,context)){
                            postData(new DataEvent2(TYPE_FOLLOW,response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_FOLLOW,false));
                    }
                }, errorConsumer(TYPE_FOLLOW)));
    }

    /**
     * Calls follow on subscription; one item, then completion.
     */
    private Flowable<AbsResponse<Void>> buildFollowRequest(final FollowRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                        emitter.onNext(ApiClient.getInstance(context).follow(request));
                        emitter.onComplete();
                    }
                },BackpressureStrategy.ERROR);
    }

    /**
     * Same flow as followUser, but it sends a CancleFollowRequest and tags its events
     * TYPE_UNFOLLOW.
     */
    public void unfollowUser(final String followedId) {

        addDisposable(buildUnfollowRequest(new CancleFollowRequest(followedId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(TYPE_UNFOLLOW,true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) {
                        if (!handleResponse(TYPE_UNFOLLOW,response,context)){
                            postData(new DataEvent2(TYPE_UNFOLLOW,response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_UNFOLLOW,false));
                    }
                }, errorConsumer(TYPE_UNFOLLOW)));
    }
    /**
     * Calls cancelFollow on subscription; one item, then completion.
     */
    private Flowable<AbsResponse<Void>> buildUnfollowRequest(final CancleFollowRequest request) {

        return Flowable.create( new FlowableOnSubscribe<AbsResponse<Void>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                        emitter.onNext(ApiClient.getInstance(context).cancelFollow(request));
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR);
    }

}
