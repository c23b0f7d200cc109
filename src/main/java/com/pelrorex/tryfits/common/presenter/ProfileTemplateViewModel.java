/*
 * Fetches profile templates for a template type and a list of categories, and reports progress and
 * results as events through the base presenter. loadProfileTemplates wraps the blocking ApiClient
 * call from requestProfileTemplates in a one-item Flowable. It posts a loading-start event on
 * subscribe, then the data and a loading-end event, all tagged TYPE_PROFILE_TEMPLATE. The
 * Disposable is handed to addDisposable, so the base class holds it.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ProfileTemplateRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ProfileTemplateModel;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

import java.util.List;

public class ProfileTemplateViewModel extends BasePresenter {

    public static final int TYPE_PROFILE_TEMPLATE = 0;

    private Context context;

    public ProfileTemplateViewModel(Context context) {
        this.context = context;
    }

    /**
     * No subscribeOn or observeOn is applied, so the network call and every callback run on the
     * thread that calls this method, before it returns.
     */
    public void loadProfileTemplates(int templateType, List<Integer> categories) {
        Disposable disposable = requestProfileTemplates(new ProfileTemplateRequest(templateType, categories))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        postLoadingEvent(new LoadingEvent2(TYPE_PROFILE_TEMPLATE, true));
                    }
                })
                .subscribe(new Consumer<AbsResponse<List<ProfileTemplateModel>>>() {
                    @Override
                    public void accept(AbsResponse<List<ProfileTemplateModel>> response) throws Exception {
                        // The payload is posted only when handleResponse returns false; the
                        // loading-end event is posted in both cases.
                        if (!handleResponse(TYPE_PROFILE_TEMPLATE, response, context)) {
                            postData(new DataEvent2(TYPE_PROFILE_TEMPLATE, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_PROFILE_TEMPLATE, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown error is not forwarded as a data or error event; the
                        // loading-end event is the only signal.
                        postLoadingEvent(new LoadingEvent2(TYPE_PROFILE_TEMPLATE, false));
                    }
                });

        addDisposable(disposable);
    }

    /**
     * Cold source: the API call runs once per subscription, and an exception it throws reaches the
     * error consumer instead of escaping.
     */
    private Flowable<AbsResponse<List<ProfileTemplateModel>>> requestProfileTemplates(final ProfileTemplateRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<ProfileTemplateModel>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<ProfileTemplateModel>>> emitter) throws Exception {
                emitter.onNext(ApiClient.with(context).getProfileTemplates(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
