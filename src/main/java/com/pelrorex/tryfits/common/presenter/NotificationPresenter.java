/*
 * Loads notifications of one type from the local database, optionally refreshing them from the
 * server first, and reports results as events tagged with a MODE_ code. loadPage reads any page of
 * 20 rows after a short delay and tags its events MODE_CACHE. refresh either reads page 0
 * directly, or first fetches the type's notifications over the network and saves them. Both run
 * their work on the io thread, deliver on the main thread, and share the type field set through
 * setType.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.support.annotation.IntRange;

import com.pelrorex.tryfits.common.data.RequestDatas.GetNotificationRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.net.ApiClient;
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

import java.util.List;

public class NotificationPresenter extends BasePresenter{
    /**
     * The MODE_ values tag loading, data and error events. MODE_CACHE is used by loadPage, and
     * MODE_NEW and MODE_MORE are used by refresh.
     */
    public static final int MODE_NEW = 1;
    public static final int MODE_MORE = 2;
    public static final int MODE_CACHE = 3;

    private  Context context;
    /**
     * The type defaults to 0. It is read inside the io-thread work, so the value used is whatever
     * setType last stored when that work runs, not when loadPage or refresh was called.
     */
    private int type = 0;

    public NotificationPresenter(Context context) {
        this.context = context;
    }

    /**
     * 设置加载的通知的type
     */
    public void setType(@IntRange(from = 0, to = 2) int type) {
        // IntRange is only a lint annotation. No runtime check is made, so any int is stored.
        this.type = type;
    }

    /**
     * 获取数据库某个type的分页数据
     */
    public void loadPage(final int page) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<List<NotificationAttach>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<List<NotificationAttach>> e) throws Exception {
                try {
                    // Waits 300 ms on the io thread before reading. If the wait is interrupted,
                    // the stack trace is printed and loading continues.
                    Thread.currentThread().sleep(300);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // Rows are read 20 per page. refresh reads page 0 as the first page, so loadPage
                // uses the same numbering: page 1 returns the next 20 rows.
                List<NotificationAttach> notifications = FitnessDbManager.getInstance(context)
                        .loadNotifications(type, page, 20);

                e.onNext(notifications);
                e.onComplete();

            }
        }, BackpressureStrategy.ERROR)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(MODE_CACHE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NotificationAttach>>() {
                    @Override
                    public void accept(List<NotificationAttach> notificationAttachList) throws Exception {
                        // A null list posts no data event, but the loading-off event is still
                        // posted.
                        if (notificationAttachList != null) {
                            postData(new DataEvent2(MODE_CACHE, notificationAttachList));
                        }
                        postLoadingEvent(new LoadingEvent2(MODE_CACHE, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path posts an ErrorEvent2 under MODE_CACHE. This consumer
                        // posts no loading-off event.
                        postError(new ErrorEvent2(MODE_CACHE, throwable));
                    }
                }));

    }

    /**
     * 都限定在某一type中
     * 首次加载：先从网络请求数据，将该type的最新数据存入db之后再从db取出第一页
     * 非首次加载：直接从db取出第一页
     */
    public void refresh(boolean isRefresh) {
        // When isRefresh is true (the first load), this fetches from the network and saves before
        // reading. When it is false, it only reads. Either way the result is page 0 with up to 20
        // rows, tagged MODE_NEW for false and MODE_MORE for true.
        addDisposable(Flowable.create(new FlowableOnSubscribe<List<NotificationAttach>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<List<NotificationAttach>> e) throws Exception {
                FitnessDbManager manager = FitnessDbManager.getInstance(context);
                if(isRefresh){//首次加载
                    // A thrown network exception ends the stream through onError, so the database
                    // read below is skipped and an ErrorEvent2 is posted instead.
                    AbsResponse<List<NotificationAttach>> response = ApiClient.getInstance(context)
                            .getNotifications(new GetNotificationRequest(type));
                    // The server's notifications are saved only when the response code is exactly
                    // 10000. For any other code nothing is saved, and the previously cached rows
                    // are read as usual.
                    if (response.code == 10000){
                        manager.saveNotifications(response.data);
                    }
                }
                List<NotificationAttach> notifications = manager.loadNotifications(type, 0, 20);

                e.onNext(notifications);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        // Like the other doOnSubscribe steps, this sits above subscribeOn, so the
                        // loading-start event is posted from the io thread.
                        postLoadingEvent(new LoadingEvent2(isRefresh ? MODE_MORE : MODE_NEW, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NotificationAttach>>() {
                    @Override
                    public void accept(List<NotificationAttach> notificationAttachList) throws Exception {
                        if (notificationAttachList != null){
                            // The list is posted only when non-null. An empty list is still posted
                            // as data.
                            postData(new DataEvent2(isRefresh ? MODE_MORE : MODE_NEW, notificationAttachList));
                        }
                        postLoadingEvent(new LoadingEvent2(isRefresh ? MODE_MORE : MODE_NEW, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        postError(new ErrorEvent2(isRefresh ? MODE_MORE : MODE_NEW, throwable));
                    }
                }));
    }
}
