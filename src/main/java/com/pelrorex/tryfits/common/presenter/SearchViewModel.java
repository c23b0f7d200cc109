/*
 * Runs paged searches over users, articles, moments or lessons, and follows or unfollows a user,
 * reporting each as loading, data and error events through the base presenter. The searchType
 * field, set by setSearchType, picks which endpoint doSearch calls. The public search entry points
 * only choose the page number and the integer that tags the posted events. Every request is a
 * one-item Flowable around a blocking ApiClient call, run on an io thread, observed on the Android
 * main thread and registered with addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ArticlesSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CancleFollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UsersSearchRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UsersSearchResponse;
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

public class SearchViewModel extends BasePresenter {

    /**
     * TYPE_USERS through TYPE_LESSONS serve as searchType values; TYPE_FOLLOW matches no branch in
     * doSearch, so a searchType of 4 sends no request.
     */
    public static final int TYPE_USERS = 0;
    public static final int TYPE_ARTICLES = 1;
    public static final int TYPE_MOMENTS = 2;
    public static final int TYPE_LESSONS = 3;
    public static final int TYPE_FOLLOW = 4;

    /**
     * Read each time doSearch runs, so a change affects only later searches, not requests already
     * started.
     */
    private int searchType = TYPE_USERS;
    private Context context;

    public SearchViewModel(Context context) {
        this.context = context;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * Searches page 0 and tags events with TYPE_USERS (0) whatever searchType is; with searchType
     * TYPE_ARTICLES, for example, the articles endpoint is called but listeners see tag 0.
     */
    public void search(String searchText) {
        doSearch(searchText, 0, TYPE_USERS);
    }

    /**
     * Also requests page 0, but its events carry tag TYPE_ARTICLES (1), which sets them apart from
     * those of search().
     */
    public void searchFirstPage(String searchText) {
        doSearch(searchText, 0, TYPE_ARTICLES);
    }

    /**
     * Requests the given page and tags events with TYPE_MOMENTS (2); the page is passed into the
     * request unchanged, with no range check.
     */
    public void searchPage(String searchText, int page) {
        doSearch(searchText, page, TYPE_MOMENTS);
    }

    /**
     * Builds the request type that matches searchType, copies the text and page into it and starts
     * the matching call; type is only forwarded as the event tag. Example: searchType 3 with
     * searchPage("run", 2) builds a LessonSearchRequest for page 2 and posts events tagged 2. A
     * searchType outside 0 to 3 starts nothing and posts no events.
     */
    private void doSearch(String searchText, int page, int type) {
        if (searchType == TYPE_USERS) {
            UsersSearchRequest request = new UsersSearchRequest();
            request.setSearchText(searchText);
            request.setPage(page);
            searchUsers(request,type);
        } else if (searchType == TYPE_ARTICLES) {
            ArticlesSearchRequest request = new ArticlesSearchRequest();
            request.setSearchText(searchText);
            request.setPage(page);
            searchArticles(request,type);
        } else if (searchType == TYPE_MOMENTS) {
            MomentSearchRequest request = new MomentSearchRequest();
            request.setSearchText(searchText);
            request.setPage(page);
            searchMoments(request,type);
        } else if (searchType == TYPE_LESSONS) {
            LessonSearchRequest request = new LessonSearchRequest();
            request.setSearchText(searchText);
            request.setPage(page);
            searchLessons(request,type);
        }
    }

    /**
     * All four search methods share this shape: a loading-start event on subscribe, then either
     * data plus a loading-end event, or an error event.
     */
    private void searchUsers(final UsersSearchRequest request, int type) {
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<AbsResponse<UsersSearchResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<UsersSearchResponse>> emitter) throws Exception {
                emitter.onNext(ApiClient.with(context).searchUsers(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                // Runs on the io thread because doOnSubscribe sits above subscribeOn.
                postLoadingEvent(new LoadingEvent2(type, true));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<UsersSearchResponse>>() {
                    @Override
                    public void accept(AbsResponse<UsersSearchResponse> response) throws Exception {
                        // When handleResponse returns false the payload is posted as a DataEvent2;
                        // the loading-end event follows in both branches.
                        if (!handleResponse(type, response, context)) {
                            //将结果发出去
                            postData(new DataEvent2(type, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path posts an ErrorEvent2 carrying the throwable and no
                        // loading-end event, so the error event is the only sign that this load
                        // finished.
                        postError(new ErrorEvent2(type, throwable));
                    }
                });

        addDisposable(disposable);
    }

    /**
     * Same flow as searchUsers, calling the articles endpoint and posting an
     * ArticlesSearchResponse payload.
     */
    private void searchArticles(final ArticlesSearchRequest request, int type) {
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<AbsResponse<ArticlesSearchResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<ArticlesSearchResponse>> emitter) throws Exception {
                emitter.onNext(ApiClient.with(context).searchArticles(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                postLoadingEvent(new LoadingEvent2(type, true));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<ArticlesSearchResponse>>() {
                    @Override
                    public void accept(AbsResponse<ArticlesSearchResponse> response) throws Exception {
                        if (!handleResponse(type, response, context)) {
                            //将结果发出去
                            postData(new DataEvent2(type, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        postError(new ErrorEvent2(type, throwable));

                    }
                });

        addDisposable(disposable);
    }

    /**
     * Same flow as searchUsers for moments; the payload is a MomentSearchResponse.
     */
    private void searchMoments(final MomentSearchRequest request, int type) {
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<AbsResponse<MomentSearchResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<MomentSearchResponse>> emitter) throws Exception {
                emitter.onNext(ApiClient.with(context).searchMoments(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                postLoadingEvent(new LoadingEvent2(type, true));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<MomentSearchResponse>>() {
                    @Override
                    public void accept(AbsResponse<MomentSearchResponse> response) throws Exception {
                        if (!handleResponse(type, response, context)) {
                            //将结果发出去
                            postData(new DataEvent2(type, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        postError(new ErrorEvent2(type, throwable));

                    }
                });

        addDisposable(disposable);
    }

    /**
     * Same flow as searchUsers for lessons; the payload is a LessonSearchResponse.
     */
    private void searchLessons(final LessonSearchRequest request, int type) {
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<AbsResponse<LessonSearchResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<LessonSearchResponse>> emitter) throws Exception {
                emitter.onNext(ApiClient.with(context).searchLessons(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                postLoadingEvent(new LoadingEvent2(type, true));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<LessonSearchResponse>>() {
                    @Override
                    public void accept(AbsResponse<LessonSearchResponse> response) throws Exception {
                        if (!handleResponse(type, response, context)) {
                            //将结果发出去
                            postData(new DataEvent2(type, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        postError(new ErrorEvent2(type, throwable));

                    }
                });

        addDisposable(disposable);
    }

    /**
     * Calls follow when follow is true and cancelFollow otherwise, and tags every event 3 for
     * follow and 4 for unfollow, the same values as TYPE_LESSONS and TYPE_FOLLOW. On success the
     * caller-supplied data Integer, not the response, is posted back, which lets the caller
     * identify the item it passed in. Errors go to the base errorConsumer with the same tag.
     */
    public void toggleFollow(final String userId, final boolean follow,final Integer data) {
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) {
                // The endpoint is chosen when the Flowable is subscribed; both requests carry only
                // the user id.
                emitter.onNext(follow ? ApiClient.with(context).follow(new FollowRequest(userId)) :
                        ApiClient.with(context).cancelFollow(new CancleFollowRequest(userId)));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                postLoadingEvent(new LoadingEvent2(follow ? 3 : 4, true));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        // The posted payload is the data argument echoed back unchanged, and it is
                        // sent only when handleResponse returns false.
                        if (!handleResponse(follow ? 3 : 4, response, context)) {
                            postData(new DataEvent2(follow ? 3 : 4,data));
                        }
                        postLoadingEvent(new LoadingEvent2(follow ? 3 : 4, false));
                    }
                }, errorConsumer(follow ? 3 : 4));

        addDisposable(disposable);
    }
}
