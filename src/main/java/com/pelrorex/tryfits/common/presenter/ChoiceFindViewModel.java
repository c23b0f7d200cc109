/*
 * Loads the choice-find timeline and sends like and cancel-like calls for moments. Each call is a
 * one-item Flowable that runs the blocking ApiClient call on an io thread and delivers the result
 * on the Android main thread. Every subscription goes through addDisposable, so the base presenter
 * holds it. Results go out as DataEvent2 and loading state as LoadingEvent2, both tagged with a
 * TYPE constant so a listener can tell which call they belong to. fillBannersAndMoments is a
 * separate step that a caller can apply to a received BestTimeLineModel to set its banners and its
 * moment images and text.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ChoiceFindRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentCancelLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentLikeRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.BannerInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.BestTimeLineModel;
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

import java.util.ArrayList;
import java.util.List;

public class ChoiceFindViewModel extends BasePresenter {
    private Context context;

    /**
     * Type tags carried on every loading and data event. The three timeline loads share one
     * request path and differ only in this tag and the request they build.
     */
    public static final int TYPE_CHOICE_INIT = 0;
    public static final int TYPE_CHOICE_REFRESH = 1;
    public static final int TYPE_CHOICE_MOMENT = 2;
    public static final int TYPE_LIKE = 3;
    public static final int TYPE_CANCEL_LIKE = 4;

    public ChoiceFindViewModel(Context context) {
        this.context = context;
    }

    /**
     * Initial load: the first two request fields are empty, the request type is Type_Init, and
     * events are tagged TYPE_CHOICE_INIT.
     */
    public void loadChoices() {
        requestChoiceFind(new ChoiceFindRequest("", "", ChoiceFindRequest.Type_Init), TYPE_CHOICE_INIT);
    }

    /**
     * Builds the same request as loadChoices; only the event tag changes, to TYPE_CHOICE_REFRESH,
     * so a listener can handle this result differently.
     */
    public void loadChoicesMore() {
        requestChoiceFind(new ChoiceFindRequest("", "", ChoiceFindRequest.Type_Init), TYPE_CHOICE_REFRESH);

    }

    /**
     * Puts the article id in the first request field and asks for Type_Moment.
     */
    public void loadMoments(String articleId) {
        requestChoiceFind(new ChoiceFindRequest(articleId, "", ChoiceFindRequest.Type_Moment), TYPE_CHOICE_MOMENT);

    }

    /**
     * Shared pipeline for the three timeline loads. The loading-on event fires when the source is
     * subscribed, and because doOnSubscribe sits above subscribeOn, that happens on the io thread.
     * On success the data event is posted only when handleResponse returns false, and loading-off
     * is posted either way. On error only loading-off is posted, with no data or error event.
     */
    private void requestChoiceFind(final ChoiceFindRequest request, final int type) {
        addDisposable(createChoiceFindObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(type, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<BestTimeLineModel>>() {
                    @Override
                    public void accept(AbsResponse<BestTimeLineModel> response) throws Exception {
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
     * Emits exactly one response, then completes. An exception thrown by the ApiClient call is
     * caught by Flowable.create and delivered as onError, so it reaches the error consumer in
     * requestChoiceFind.
     */
    private Flowable<AbsResponse<BestTimeLineModel>> createChoiceFindObservable(final ChoiceFindRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<BestTimeLineModel>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<BestTimeLineModel>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).getChoiceFind(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Sends a like for a moment. The position is not sent to the server; it comes back with the
     * moment id in a LikeInfo, so the listener can update the right row. No loading events are
     * posted, and failures are only printed.
     */
    public void likeMoment(final String momentId, final int position) {
        addDisposable(createLikeObservable(new MomentLikeRequest(momentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) {
                        if (!handleResponse(TYPE_LIKE, response, context)) {
                            postData(new DataEvent2(TYPE_LIKE, new LikeInfo(momentId, position)));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> createLikeObservable(final MomentLikeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).likeMoment(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Mirrors likeMoment, using the cancel-like request and TYPE_CANCEL_LIKE. The event payload
     * has the same LikeInfo shape.
     */
    public void cancelLikeMoment(final String momentId, final int position) {
        addDisposable(createCancelLikeObservable(new MomentCancelLikeRequest(momentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_CANCEL_LIKE, response, context)) {
                            postData(new DataEvent2(TYPE_CANCEL_LIKE, new LikeInfo(momentId, position)));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> createCancelLikeObservable(final MomentCancelLikeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).cancelMomentLike(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Mutates and returns the same model that was passed in. Banners are always replaced with five
     * fixed entries, even when the model has no moments. Each existing moment then gets a fixed
     * image URL and a fixed content string. The moments are collected into a new list, so the
     * model ends up with a fresh list holding the same MomentInfo objects in the same order.
     */
    public BestTimeLineModel fillBannersAndMoments(BestTimeLineModel bestTimeLineModel) {
        List<BannerInfo> bannerInfos = new ArrayList<>();
        // Five banners, with i running from 0 to 4, so each title is the fixed prefix followed by
        // 0 through 4.
        for (int i = 0; i < 5; i++) {
            BannerInfo bannerInfo = new BannerInfo();
            bannerInfo.setTitle("标题" + i);
            bannerInfo.setUrl("https://www.baidu.com/");
            bannerInfo.setCoverUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1494846316343&di=ca8ab057627be1d7f5dbf8f5dff160c7&imgtype=0&src=http%3A%2F%2Fimage.tianjimedia.com%2FuploadImages%2F2013%2F248%2F1U6B8SS92G10_1000x500.jpg");

            bannerInfos.add(bannerInfo);
        }

        bestTimeLineModel.setBanners(bannerInfos);

        List<MomentInfo> moments = bestTimeLineModel.getMoments();
        // With null or empty moments, return early; the banners are already set.
        if(moments == null || moments.size() == 0) {
            return bestTimeLineModel;
        }

        List<MomentInfo> tmpMoments = new ArrayList<>();
        for(MomentInfo momentInfo : moments) {
            momentInfo.setsImgUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1494846741795&di=1e5608c1d091b89bdfd45e0e2bf67683&imgtype=0&src=http%3A%2F%2Fuserimage8.360doc.com%2F16%2F0908%2F13%2F11721858_201609081352330353369434.jpg");
            momentInfo.setContent("\u200b“一带一路”国际合作高峰论坛领导人圆桌峰会5月15日上午举行，中国国家主席习近平主持会议并致辞。");

            tmpMoments.add(momentInfo);
        }
        bestTimeLineModel.setMoments(tmpMoments);

        return bestTimeLineModel;
    }
}
