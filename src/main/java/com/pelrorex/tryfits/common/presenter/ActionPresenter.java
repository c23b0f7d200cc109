/*
 * Sends one request for an action id through ApiClient.deleteById on an io thread and reports it
 * with BasePresenter's loading and data events. performAction adds the threading and callbacks,
 * and requestAction builds the cold Flowable that makes the call once per subscription.
 * MusicPresenter extends this class, so TYPE_ACTION must stay distinct from that subclass's own
 * type tags.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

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

public class ActionPresenter extends BasePresenter {

    /**
     * Value 1; MusicPresenter tags its own events with 2, so events from both paths on one
     * instance do not collide.
     */
    public static final int TYPE_ACTION = 1;
    private Context context;

    public ActionPresenter(Context context) {
        this.context = context;
    }

    public void performAction(String actionId) {
        addDisposable(requestAction(actionId)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) {
                        // Runs on the io thread because this step sits above subscribeOn.
                        postLoadingEvent(new LoadingEvent2(TYPE_ACTION, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> voidAbsResponse) {
                        // On success only the type tag is posted, because the response type is
                        // Void and carries no payload.
                        if (!handleResponse(TYPE_ACTION, voidAbsResponse, context)) {
                            postData(new DataEvent2(TYPE_ACTION));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_ACTION, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Ends the loading state on failure too, matching the loading-start event
                        // posted at subscription.
                        postLoadingEvent(new LoadingEvent2(TYPE_ACTION, false));
                    }
                })
        );
    }

    private Flowable<AbsResponse<Void>> requestAction(final String actionId) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                // The id is passed straight to deleteById; an exception here reaches the error
                // consumer through Flowable.create.
                e.onNext(ApiClient.getInstance(context).deleteById(actionId));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
