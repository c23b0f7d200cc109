/*
 * Runs each login-related server call (verification code, account login, social registration,
 * guest login, device registration, image code) off the main thread and reports the outcome as
 * events. Each public method builds its request, then subscribes to a private Flowable wrapper
 * that makes one blocking ApiClient call and emits one response. Each method posts a LoadingEvent2
 * with true at subscription. The response is then checked with handleResponse, and a DataEvent2 is
 * posted only when that returns false. Every event carries one of the TYPE_ codes. Each
 * subscription is handed to addDisposable. startRabbitMq connects the message queue manager with a
 * DeviceBody.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceRabbitMQRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.GuestLoginRequst;
import com.pelrorex.tryfits.common.data.RequestDatas.ImgCodeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSRegisterRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserLoginRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.VeriCodeRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.DeviceBody;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.rabbitmq.RabbitMqManager;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.DummyLog;

import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends VersionChecker{
    /**
     * The TYPE_ codes tag every loading, data and error event from this presenter, so one listener
     * can tell which request an event belongs to. The six values must stay distinct.
     */
    public static final int TYPE_USER_LOGIN = 0;//普通登录
    public static final int TYPE_SNS_REGISTER = 1;//三方注册
    public static final int TYPE_GUEST_LOGIN = 2;
    public static final int TYPE_VERI_CODE = 3;
    public static final int TYPE_DEVICE = 4;
    public static final int TYPE_IMG_CODE = 5;//请求图形验证码

    /**
     * This context is reused on every call for ApiClient.getInstance, handleResponse and
     * AppInitializer.getInstance, and it is held for the presenter's lifetime.
     */
    private Context context;

    public LoginPresenter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 发送验证码
     */
    public void sendVeriCode(String invitationCode,String phoneNum,String captcha) {
        // The second constructor argument is fixed at 0 for every code requested through this
        // method.
        VeriCodeRequest request = new VeriCodeRequest(invitationCode,0,phoneNum,captcha);
        addDisposable(requestVeriCode(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        // This doOnSubscribe sits above subscribeOn, so the loading-start event is
                        // posted from the io thread, not the main thread.
                        postLoadingEvent(new LoadingEvent2(TYPE_VERI_CODE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) {
                        // When handleResponse returns false, a DataEvent2 with no payload is
                        // posted. The loading-off event follows in either case, but only on this
                        // success path; a thrown error goes to errorConsumer(TYPE_VERI_CODE)
                        // instead.
                        if (!handleResponse(TYPE_VERI_CODE, response, context)) {
                            postData(new DataEvent2(TYPE_VERI_CODE));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_VERI_CODE, false));
                    }
                }, errorConsumer(TYPE_VERI_CODE)));
    }

    /**
     * Returns a cold Flowable, so getVeriCode runs only when it is subscribed, on the subscribing
     * thread. It emits one response and then completes. Flowable.create turns an exception thrown
     * by the call into onError. Unlike the other wrappers here, this one is public.
     */
    public Flowable<AbsResponse<Void>> requestVeriCode(final  VeriCodeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                AbsResponse<Void> response = ApiClient.getInstance(context).getVeriCode(request);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * 登录
     */
    public void login(final UserLoginRequest request) {
        // Same pipeline as sendVeriCode, except the success event carries the AccessTokenResponse
        // from response.data.
        addDisposable(loginRequest(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(TYPE_USER_LOGIN, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<AccessTokenResponse>>() {
                    @Override
                    public void accept(AbsResponse<AccessTokenResponse> response) {
                        if (!handleResponse(TYPE_USER_LOGIN, response, context)) {
                            postData(new DataEvent2(TYPE_USER_LOGIN, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_USER_LOGIN, false));
                    }
                }, errorConsumer(TYPE_USER_LOGIN)));
    }

    /**
     * Wraps the blocking userLogin call. Nothing runs until subscribed, and the one response is
     * emitted followed by completion.
     */
    private Flowable<AbsResponse<AccessTokenResponse>> loginRequest(final UserLoginRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<AccessTokenResponse>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<AbsResponse<AccessTokenResponse>> e) throws Exception {
                AbsResponse<AccessTokenResponse> response = ApiClient.getInstance(context)
                        .userLogin(request);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Social registration follows the login pipeline, with one extra side effect on success, which
     * depends on the request's channel.
     */
    public void snsRegister(final SNSRegisterRequest registerRequest){
        addDisposable(snsRegisterRequest(registerRequest)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(TYPE_SNS_REGISTER, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<AccessTokenResponse>>() {
                    @Override
                    public void accept(AbsResponse<AccessTokenResponse> response) {
                        if (!handleResponse(TYPE_SNS_REGISTER, response, context)) {
                            // When the channel is 0 and handleResponse returns false, true is
                            // stored under "LOGIN_WECHAT_KEY" before the data event is posted.
                            // Other channels store nothing, and a handled response stores nothing
                            // either.
                            if (registerRequest.getChannel() == 0){
                                AppInitializer.getInstance(context).putBoolean("LOGIN_WECHAT_KEY",true);
                            }
                            postData(new DataEvent2(TYPE_SNS_REGISTER, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_SNS_REGISTER, false));
                    }
                }, errorConsumer(TYPE_SNS_REGISTER)));

    }

    /**
     * Wraps registerSns. The same request object captured by snsRegister is sent, and it is read
     * again afterwards for its channel.
     */
    private Flowable<AbsResponse<AccessTokenResponse>> snsRegisterRequest(final SNSRegisterRequest registerRequest){
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<AccessTokenResponse>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<AbsResponse<AccessTokenResponse>> e) throws Exception {
                AbsResponse<AccessTokenResponse> response = ApiClient.getInstance(context).registerSns(registerRequest);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    public void guestLogin(DeviceData data){
        // Copies eight fields from the DeviceData into the guest request: OS, name, CID, platform,
        // Huawei ID, Mi ID, UDID and series. A null data argument throws here, on the caller's
        // thread, before any event is posted.
        final GuestLoginRequst requst = new GuestLoginRequst();
        requst.setOs(data.getOs());
        requst.setName(data.getName());
        requst.setCID(data.getCID());
        requst.setPlatform(data.getPlatform());
        requst.setHuaweiId(data.getHuaweiId());
        requst.setMiId(data.getMiId());
        requst.setUDID(data.getUDID());
        requst.setSeries(data.getSeries());
        addDisposable(guestLoginRequest(requst)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(TYPE_GUEST_LOGIN, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<AccessTokenResponse>>() {
                    @Override
                    public void accept(AbsResponse<AccessTokenResponse> response) {
                        if (!handleResponse(TYPE_GUEST_LOGIN, response, context)) {
                            postData(new DataEvent2(TYPE_GUEST_LOGIN, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_GUEST_LOGIN, false));
                    }
                }, errorConsumer(TYPE_GUEST_LOGIN)));
    }

    /**
     * Wraps guestLogin. An exception from the call reaches errorConsumer(TYPE_GUEST_LOGIN) through
     * onError.
     */
    private Flowable<AbsResponse<AccessTokenResponse>> guestLoginRequest(final GuestLoginRequst requst){
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<AccessTokenResponse>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<AbsResponse<AccessTokenResponse>> e) throws Exception {
                AbsResponse<AccessTokenResponse> response = ApiClient.getInstance(context).guestLogin(requst);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    public void registerDevice(DeviceData data){
        // Only five fields are copied here (name, OS, platform, series, UDID). CID, Huawei ID and
        // Mi ID are not set on this request, unlike the guest request.
        DeviceRabbitMQRequest req = new DeviceRabbitMQRequest();
        req.setName(data.getName());
        req.setOs(data.getOs());
        req.setPlatform(data.getPlatform());
        req.setSeries(data.getSeries());
        req.setUDID(data.getUDID());

        addDisposable(deviceRequest(req)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(TYPE_DEVICE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<DeviceBody>>() {
                    @Override
                    public void accept(AbsResponse<DeviceBody> response) {
                        if (!handleResponse(TYPE_DEVICE, response, context)) {
                            // The DeviceBody posted here has the same type that startRabbitMq
                            // accepts.
                            postData(new DataEvent2(TYPE_DEVICE, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_DEVICE, false));
                    }
                }, errorConsumer(TYPE_DEVICE)));
    }

    /**
     * Wraps getDeviceMessage. One DeviceBody response is emitted, then completion.
     */
    private Flowable<AbsResponse<DeviceBody>> deviceRequest(final DeviceRabbitMQRequest r){
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<DeviceBody>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<AbsResponse<DeviceBody>> e) throws Exception {
                AbsResponse<DeviceBody> response = ApiClient.getInstance(context).getDeviceMessage(r);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * 加载图形验证码
     */
    public void loadCachedUpdateInfo() {
        // Although the method name speaks of update info, this requests an image code. It sends a
        // freshly built ImgCodeRequest with no fields set, and the resulting ImgCodeModel is
        // posted under TYPE_IMG_CODE.
        ImgCodeRequest request = new ImgCodeRequest();
        addDisposable(imgCodeRequest(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(TYPE_IMG_CODE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<ImgCodeModel>>() {
                    @Override
                    public void accept(AbsResponse<ImgCodeModel> response) {
                        if (!handleResponse(TYPE_IMG_CODE, response, context)) {
                            postData(new DataEvent2(TYPE_IMG_CODE, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_IMG_CODE, false));
                    }
                }, errorConsumer(TYPE_IMG_CODE)));
    }

    /**
     * Wraps getImgCode in the same single-emission Flowable used by the other requests.
     */
    private Flowable<AbsResponse<ImgCodeModel>> imgCodeRequest(final ImgCodeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<ImgCodeModel>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<AbsResponse<ImgCodeModel>> e) throws Exception {
                AbsResponse<ImgCodeModel> response = ApiClient.getInstance(context).getImgCode(request);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Runs synchronously on the caller's thread and is not tracked with addDisposable. The
     * connection is left to RabbitMqManager's shared instance.
     */
    public void startRabbitMq(DeviceBody deviceBody){
        // getLoginQueue is called on deviceBody here, so a null deviceBody throws before connect
        // is reached.
        DummyLog.log("startRabbitMQ = " + deviceBody.getLoginQueue());
        RabbitMqManager.getInstance().connect(deviceBody);
    }
}
