/*
 * Loads article lists from the server in five ways, each reported under its own code so one
 * subscriber to the base presenter's streams can tell the results apart. Every public method only
 * builds an ArticlesRequest and picks a code, then hands both to requestArticles. requestArticles
 * makes the blocking API call on an io thread and posts a loading start, the data or an error, and
 * a loading end.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ArticlesRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesInfoResponse;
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

/**
 * articles获取
 */

public class ArticlesPresenter extends BasePresenter{

    /**
     * Codes 1 to 5 are distinct so a subscriber can route each DataEvent2 by its type field.
     */
    public static final int DEFAULT_CODE = 1;

    public static final int TAG_CODE = 2;

    public static final int AUTHOR_CODE = 3;

    public static final int LIKED_CODE = 4;

    public static final int LIKED_TAG_CODE = 5;

    private Context context;

    public ArticlesPresenter(Context context){
        this.context = context;
    }

    public void loadArticles() {
        requestArticles(new ArticlesRequest(), DEFAULT_CODE);
    }

    public void loadArticlesByTag(String tagName) {
        // Passes empty first two values, the number 3 and the tag name, which sits in the slot
        // where the author load puts the author id.
        requestArticles(new ArticlesRequest("", "", 3, tagName), TAG_CODE);
    }

    public void loadArticlesByAuthor(String authorId, String sortType) {
        requestArticles(new ArticlesRequest(sortType, "", 2, authorId), AUTHOR_CODE);
    }

    /**
     * Sends the same request as an author load with empty sort, from sinceId on; flag only chooses
     * LIKED_TAG_CODE or LIKED_CODE.
     */
    public void loadArticlesByFlag(String userid, String sinceId, boolean flag) {
        requestArticles(new ArticlesRequest("", sinceId, 2, userid), flag ? LIKED_TAG_CODE :LIKED_CODE);
    }

    /**
     * Emits exactly one response and then completes. On a 10000 answer it copies the request's tag
     * id onto the returned data before posting it, so the receiver can see which request the list
     * belongs to. Any other answer goes to handleResponse, which posts the error. The loading end
     * follows either way.
     */
    private void requestArticles(final ArticlesRequest params, final int code) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<ArticlesInfoResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<ArticlesInfoResponse>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).getArticles(params));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
            .doOnSubscribe(new Consumer<Subscription>() {
                @Override
                public void accept(Subscription subscription) throws Exception {
                    postLoadingEvent(new LoadingEvent2(code, true));
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AbsResponse<ArticlesInfoResponse>>() {
                @Override
                public void accept(AbsResponse<ArticlesInfoResponse> response) throws Exception {
                    if (!handleResponse(code, response, context)) {
                        response.data.setmTagId(params.getTagId());
                        postData(new DataEvent2(code, response.data));
                    }
                    postLoadingEvent(new LoadingEvent2(code, false));
                }
            })
        );
    }
}
