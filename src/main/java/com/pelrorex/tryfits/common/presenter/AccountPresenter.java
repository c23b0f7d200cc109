/*
 * Runs three account network calls: sending a verification code, registering a user and fetching
 * an image code, each with the same pattern. A public entry method subscribes to a lazy Flowable
 * that calls ApiClient once on an io thread and delivers the response on the main thread. Around
 * that call it posts a loading-start event, passes the response to handleResponse, posts a
 * DataEvent2 only when that returns false, and posts a loading-end event in both the success and
 * the error consumer. Every event carries one of the TYPE constants, and each subscription is
 * handed to addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ImgCodeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserRegisterRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.VeriCodeRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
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

/**
 * 账号业务处理
 */

public class AccountPresenter extends BasePresenter
{
    /**
     * Event tags; the three values differ so that loading and data events from this presenter's
     * requests can be told apart by listeners.
     */
    public final static int TYPE_VERI_CODE = 0;//验证码
    public final static int TYPE_REGISTER = 1;//注册
    public final static int TYPE_IMG_CODE = 2;//图形验证码

    /**
     * Kept for ApiClient.getInstance and handleResponse, which use it each time a request runs,
     * not only at construction.
     */
    private Context context;

    public AccountPresenter(Context context)
    {
        this.context = context;
    }

    public void sendVeriCode(String phone, String username, String imgCode)
    {
        // The 0 passed to VeriCodeRequest is the same for every call from this method; nothing is
        // sent until subscribe below, because Flowable.create is lazy.
        Disposable disposable = veriCodeObservable(new VeriCodeRequest(phone, 0, username, imgCode))
                .doOnSubscribe(new Consumer<Subscription>()
                {
                    @Override
                    public void accept(Subscription subscription) throws Exception
                    {
                        // Because doOnSubscribe sits above subscribeOn, this start event is posted
                        // from the io thread that performs the subscription, while the later
                        // events arrive on the main thread.
                        postLoadingEvent(new LoadingEvent2(TYPE_VERI_CODE, true));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>()
                {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception
                    {
                        // A verification code response has no body, so the data event carries only
                        // the type; it is posted only when handleResponse returns false, while the
                        // loading-end event below is posted either way.
                        if (!handleResponse(TYPE_VERI_CODE, response, context))
                        {
                            postData(new DataEvent2(TYPE_VERI_CODE));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_VERI_CODE, false));
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // Exceptions thrown by the ApiClient call land here; only the loading flag
                        // is cleared, and no data or error event is posted.
                        postLoadingEvent(new LoadingEvent2(TYPE_VERI_CODE, false));
                    }
                });
        addDisposable(disposable);
    }

    public Flowable<AbsResponse<Void>> veriCodeObservable(final VeriCodeRequest request)
    {
        // Emits exactly one response and completes; if the ApiClient call throws, Flowable.create
        // passes the exception to onError, so it reaches the subscriber's error consumer.
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>()
        {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception
            {
                emitter.onNext(ApiClient.getInstance(context).getVeriCode(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    public void register(UserRegisterRequest request)
    {
        Disposable disposable = registerObservable(request)
                .doOnSubscribe(new Consumer<Subscription>()
                {
                    @Override
                    public void accept(Subscription subscription) throws Exception
                    {
                        postLoadingEvent(new LoadingEvent2(TYPE_REGISTER, true));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<AccessTokenResponse>>()
                {
                    @Override
                    public void accept(AbsResponse<AccessTokenResponse> response) throws Exception
                    {
                        // On success the AccessTokenResponse from response.data is forwarded
                        // unchanged in the data event.
                        if (!handleResponse(TYPE_REGISTER, response, context))
                        {
                            postData(new DataEvent2(TYPE_REGISTER, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_REGISTER, false));
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        postLoadingEvent(new LoadingEvent2(TYPE_REGISTER, false));
                    }
                });
        addDisposable(disposable);
    }

    public Flowable<AbsResponse<AccessTokenResponse>> registerObservable(final UserRegisterRequest request)
    {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<AccessTokenResponse>>()
        {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<AccessTokenResponse>> emitter) throws Exception
            {
                emitter.onNext(ApiClient.getInstance(context).userRegister(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    public void loadImgCode()
    {
        // ImgCodeRequest is built with no arguments on every call, so each call sends the same
        // request shape.
        Disposable disposable = imgCodeObservable(new ImgCodeRequest())
                .doOnSubscribe(new Consumer<Subscription>()
                {
                    @Override
                    public void accept(Subscription subscription) throws Exception
                    {
                        postLoadingEvent(new LoadingEvent2(TYPE_IMG_CODE, true));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<ImgCodeModel>>()
                {
                    @Override
                    public void accept(AbsResponse<ImgCodeModel> response) throws Exception
                    {
                        if (!handleResponse(TYPE_IMG_CODE, response, context))
                        {
                            postData(new DataEvent2(TYPE_IMG_CODE, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_IMG_CODE, false));
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        postLoadingEvent(new LoadingEvent2(TYPE_IMG_CODE, false));
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Private, unlike the other two builders, so only loadImgCode subscribes to this source.
     */
    private Flowable<AbsResponse<ImgCodeModel>> imgCodeObservable(final ImgCodeRequest request)
    {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<ImgCodeModel>>()
        {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<ImgCodeModel>> emitter) throws Exception
            {
                emitter.onNext(ApiClient.getInstance(context).getImgCode(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
