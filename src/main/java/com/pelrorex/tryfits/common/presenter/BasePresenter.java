/*
 * Holds the event plumbing shared by the presenters: three publish processors carry data, error
 * and loading events out to views, and a composite disposable keeps request subscriptions so
 * clearDisposables can cancel them together. A request posts a loading start on subscription and
 * passes its response to handleResponse. handleResponse turns any answer other than 10000 into an
 * error event and returns whether it did so; otherwise the caller posts the data, and a loading
 * end follows. Each event carries the request's code in type or arg, so codes need only be unique
 * within one presenter.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.R;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;
import com.pelrorex.tryfits.common.net.exception.ApiException;
import com.pelrorex.tryfits.common.net.http.TokenRefresher;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;
import com.pelrorex.tryfits.common.utils.SpUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.PublishProcessor;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

import java.io.File;

public class BasePresenter {

    /**
     * PublishProcessor keeps nothing: events posted before a view subscribes are lost, so views
     * should subscribe before the first request.
     */
    private final PublishProcessor<DataEvent2> dataSubject = PublishProcessor.create();
    private final PublishProcessor<ErrorEvent2> errorSubject = PublishProcessor.create();
    private final PublishProcessor<LoadingEvent2> loadingSubject = PublishProcessor.create();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Adds only the loading start and the thread switch from SchedulerUtils; the caller must post
     * the loading end itself, as execute does.
     */
    public <T> FlowableTransformer<T, T> applyLoading(final int type) {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        postLoadingEvent(new LoadingEvent2(type, true));
                    }
                }).compose(SchedulerUtils.<T>uiThread());
            }
        };
    }

    /**
     * The call with applyLoading: a 10000 answer's data as DataEvent2 of the type, any other answer
     * through handleResponse, a failure as ErrorEvent2 (type, -1); loading ends after each.
     */
    protected <D> void execute(final int type, final Context context, Flowable<AbsResponse<D>> flowable) {
        addDisposable(flowable.compose(this.<AbsResponse<D>>applyLoading(type))
                .subscribe(new Consumer<AbsResponse<D>>() {
                    @Override
                    public void accept(AbsResponse<D> response) {
                        if (!handleResponse(type, response, context)) {
                            postData(new DataEvent2(type, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                }, errorConsumer(type)));
    }

    /**
     * The message is joined to an empty string, so a null message becomes the text "null" rather
     * than a null data field. The error is posted before the loading end.
     */
    protected Consumer<Throwable> errorConsumer(final int type) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                postError(new ErrorEvent2(type, -1, "" + throwable.getMessage()));
                postLoadingEvent(new LoadingEvent2(type, false));
            }
        };
    }

    /**
     * Without an ApiException the event has code -1. For an ApiException the (int, Object)
     * constructor is used, which sets arg to the exception's code and data to its message and
     * leaves code at 0. The throwable is attached in both cases.
     */
    protected void postThrowable(Throwable throwable){
        ErrorEvent2 errorEvent2 = new ErrorEvent2(-1);
        if (throwable instanceof ApiException) {
            errorEvent2 = new ErrorEvent2(((ApiException) throwable).getCode(), ((ApiException) throwable).getMessage());
        }
        errorEvent2.throwable = throwable;
        postError(errorEvent2);
    }

    protected void postError(ErrorEvent2 event) {
        errorSubject.onNext(event);
    }

    protected void postData(DataEvent2 event){
        dataSubject.onNext(event);
    }

    protected void postCode(int code) {
        dataSubject.onNext(new DataEvent2(code));
    }

    protected void postEmpty(){
        dataSubject.onNext(new DataEvent2());
    }

    protected void postLoading(Boolean loading){
        loadingSubject.onNext(new LoadingEvent2(loading));
    }

    protected void postLoadingEvent(LoadingEvent2 event){
        loadingSubject.onNext(event);
    }

    protected void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Once disposed, a CompositeDisposable stays disposed, so any subscription added later through
     * addDisposable is disposed at once; call this only when the presenter is finished.
     */
    public void clearDisposables() {
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        compositeDisposable.clear();
    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * hide() hands out a view that can't be cast back to the processor, so outside code can
     * subscribe but not post.
     */
    public final Flowable<ErrorEvent2> errorObservable() {
        return errorSubject.hide();
    }

    public final Flowable<LoadingEvent2> loadingObservable() {
        return loadingSubject.hide();
    }

    public final Flowable<DataEvent2> dataObservable() {
        return dataSubject.hide();
    }

    /**
     * Does nothing for null or already disposed values, so it can be called more than once.
     */
    public void disposeQuietly(Disposable disposable){
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Returns false only for code 10000, the success case in which the caller posts the data;
     * every other outcome posts one ErrorEvent2 with key as arg and returns true. A null response
     * becomes code -1 with the service error text. Code 2001 also starts an async token refresh,
     * and 2002 posts a LogOutData on the default EventBus before the error.
     */
    public boolean handleResponse(int key, AbsResponse mResponse, Context context) {
        boolean handled = true;
        if (mResponse == null) {
            postError(new ErrorEvent2(key, -1,context.getString(R.string.service_error_msg)));
        } else {
            switch (mResponse.code) {
                case 10000:
                    handled = false;
                    break;
                case 2001:
                    TokenRefresher.getInstance(context).refreshAsync();
                    postError(new ErrorEvent2(key, mResponse.code, ""+mResponse.msg));
                    break;
                case 2002: // 退出登录
                    EventBus.getDefault().post(new LogOutData());
                    postError(new ErrorEvent2(key, mResponse.code, ""+mResponse.msg));
                    break;
                case 2032:
                    // Clears the stored update info and deletes the external cache directory; the
                    // delete is skipped when the directory is null or missing.
                    SpUtils.clearUpdateInfo(context);
                    File dir = context.getExternalCacheDir();
                    if (dir != null && dir.exists()) {
                        FileUtils.deleteFileOrDir(dir.getAbsolutePath(), true);
                    }
                    postError(new ErrorEvent2(key, mResponse.code, ""+mResponse.msg));
                    break;
                case -1:
                    postError(new ErrorEvent2(key, mResponse.code,context.getString(R.string.service_error_msg)));
                    break;
                case -2:
                    postError(new ErrorEvent2(key, mResponse.code,context.getString(R.string.net_error_msg)));
                    break;
                default:
                    postError(new ErrorEvent2(key, mResponse.code, "" + mResponse.msg));
                    break;
            }
        }
        return handled;
    }

    /**
     * arg holds the request code and code the server or failure code, but the constructors fill
     * them differently: ErrorEvent2(int) sets only code, and ErrorEvent2(int, Object) sets only
     * arg and data.
     */
    public static class ErrorEvent2 {

        public int arg = 0;
        public int code = 0;
        public Object data;
        public Throwable throwable;

        public ErrorEvent2(int arg, int code) {
            this.arg = arg;
            this.code = code;
        }

        public ErrorEvent2(int arg, int code, Object data) {
            this.code = code;
            this.arg = arg;
            this.data = data;
        }


        public ErrorEvent2(int arg, Object data) {
            this.arg = arg;
            this.data = data;
        }

        public ErrorEvent2(int code) {
            this.code = code;
        }

        public ErrorEvent2(Throwable throwable){
            this.throwable = throwable;
        }

        public ErrorEvent2(int code, Throwable throwable){
            this.code = code;
            this.throwable = throwable;
        }
    }

    /**
     * type holds the request code and data the payload; arg is set only by the two constructors
     * that take it.
     */
    public static class DataEvent2 {
        public int type = 0;
        public int arg = 0;
        public Object data;

        public DataEvent2(int type) {
            this.type = type;
        }

        public DataEvent2(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        public DataEvent2() {
        }

        public DataEvent2(int type, int arg) {
            this.type = type;
            this.arg = arg;
        }

        public DataEvent2(int type, int arg, Object data) {
            this.type = type;
            this.arg = arg;
            this.data = data;
        }
    }

    /**
     * LoadingEvent2(boolean), used by postLoading, leaves type at 0.
     */
    public static class LoadingEvent2 {
        public int type = 0;
        public boolean loading = false;
        public int arg;
        public Object data;

        public LoadingEvent2(int type, boolean loading) {
            this.type = type;
            this.loading = loading;
        }

        public LoadingEvent2(int type, boolean loading, Object data) {
            this.type = type;
            this.loading = loading;
            this.data = data;
        }


        public LoadingEvent2(boolean loading) {
            this.loading = loading;
        }


        public LoadingEvent2(int type, boolean loading, int arg) {
            this.type = type;
            this.arg = arg;
            this.loading = loading;
        }
    }
}
