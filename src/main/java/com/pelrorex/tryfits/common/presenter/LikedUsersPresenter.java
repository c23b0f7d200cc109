/*
 * Loads, in pages, the users who liked one moment, via ApiClient on an io thread. Loading and data
 * events are posted on the main thread, tagged with the TYPE_ constants. setMomentId must be
 * called before any load, because each load builds its LikedUserRequest from the stored momentId
 * at call time. All three public loads go through requestLikedUsers and differ only in the request
 * they pass and the type tag.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.LikedUserRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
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

public class LikedUsersPresenter extends BasePresenter {
    public static final int TYPE_LIST = 0;
    public static final int TYPE_LIST_MORE = 1;
    public static final int TYPE_LIST_SINCE = 2;
    /**
     * Read whenever a request is built, so a later setMomentId affects only requests made after
     * it.
     */
    String momentId;
    private Context context;
    public LikedUsersPresenter(Context context) {
        this.context = context;
    }

    public void setMomentId(@android.support.annotation.NonNull String momentId) {
        this.momentId = momentId;
    }

    public void loadLikedUsers() {
        // Sends a request with no since id; loadMoreLikedUsers sends the same request, and the two
        // differ only in tag, which the receiver uses to decide how to apply the list.
        requestLikedUsers(new LikedUserRequest(momentId), TYPE_LIST);
    }

    public void loadMoreLikedUsers() {
        requestLikedUsers(new LikedUserRequest(momentId), TYPE_LIST_MORE);
    }

    /**
     * The only path that sets a since id on the request, carrying the paging cursor the caller
     * passes in.
     */
    public void loadLikedUsersSince(@android.support.annotation.NonNull String since) {
        LikedUserRequest request = new LikedUserRequest(momentId);
        request.setSinceId(since);
        requestLikedUsers(request, TYPE_LIST_SINCE);
    }

    /**
     * type is captured by all callbacks, so the loading-start, data and loading-end events of one
     * request share its tag.
     */
    private void requestLikedUsers(final LikedUserRequest request, final int type) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<List<SimpleUserInfo>>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<AbsResponse<List<SimpleUserInfo>>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).getLikedUsers(request));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) {
                        // Runs on the io thread because this step sits above subscribeOn.
                        postLoadingEvent(new LoadingEvent2(type, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<SimpleUserInfo>>>() {
                    @Override
                    public void accept(AbsResponse<List<SimpleUserInfo>> listAbsResponse) {
                        // Data is posted only when handleResponse returns false; the loading-end
                        // event follows in both cases.
                        if (!handleResponse(type, listAbsResponse, context)) {
                            postData(new DataEvent2(type, listAbsResponse.data));
                        }
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                })
        );
    }
}
