/*
 * Loads the list of advocate articles from ApiClient on an io thread and turns the result into
 * events on the main thread: a loading-start event, a DataEvent2 carrying the list when
 * handleResponse returns false, and a loading-end event. articlesObservable is the lazy one-shot
 * source that loadArticles subscribes to. createMockArticles builds a fixed local list and touches
 * neither the network nor any event.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.AdvocateArticleRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdvocateArticle;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶尖文章
 */

public class ArticlePresenter extends BasePresenter
{
    /**
     * Tag on every loading and data event posted by loadArticles.
     */
    public static int TYPE_ARTICLE_LIST = 1;

    private Context context;

    public ArticlePresenter(Context context)
    {
        this.context = context;
    }

    public void loadArticles()
    {
        // The start event is posted on the subscribing io thread; the consumer below runs on the
        // main thread after the single response arrives.
        Disposable disposable = articlesObservable()
                .doOnSubscribe(new Consumer<Subscription>()
                {
                    @Override
                    public void accept(Subscription subscription) throws Exception
                    {
                        postLoadingEvent(new LoadingEvent2(TYPE_ARTICLE_LIST, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<AdvocateArticle>>>()
                {
                    @Override
                    public void accept(AbsResponse<List<AdvocateArticle>> response) throws Exception
                    {
                        if (!handleResponse(TYPE_ARTICLE_LIST, response, context))
                        {
                            // response.data is the article list exactly as returned; nothing here
                            // copies or filters it.
                            postData(new DataEvent2(TYPE_ARTICLE_LIST, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_ARTICLE_LIST, false));
                    }
                });
        addDisposable(disposable);
    }

    public Flowable<AbsResponse<List<AdvocateArticle>>> articlesObservable()
    {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<AdvocateArticle>>>()
        {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<AdvocateArticle>>> emitter) throws Exception
            {
                // A new argument-less AdvocateArticleRequest is built on every subscription, on
                // the io thread.
                emitter.onNext(ApiClient.getInstance(context).getAdvocateArticles(new AdvocateArticleRequest()));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }


    /**
     * Returns a new list of exactly 20 articles, where each title is a fixed text followed by its
     * index 0 to 19, so the last title ends in 19, and each url is set to an empty string.
     */
    public List<AdvocateArticle> createMockArticles()
    {
        List<AdvocateArticle> list = new ArrayList<>();
        for (int i = 0; i < 20; i++)
        {
            AdvocateArticle article = new AdvocateArticle();
            article.setTitle("跑步遇到大贝怎么办？" + i);
            article.setUrl("");
            list.add(article);
        }
        return list;
    }
}
