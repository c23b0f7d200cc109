/*
 * Requests the data for one QR code string and reports loading state and the result through the
 * base presenter's event methods, all tagged TYPE_QR_CODE. requestQrCode builds a one-item
 * Flowable around the ApiClient call. loadQrCode runs it on an io thread, delivers results on the
 * Android main thread and registers the subscription with addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.QRCodeRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.QRCodeResponse;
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

public class QRCodeViewModel extends BasePresenter {

    public static final int TYPE_QR_CODE = 0;

    private Context context;

    public QRCodeViewModel(Context context) {
        this.context = context;
    }

    public void loadQrCode(String code) {
        Disposable disposable = requestQrCode(new QRCodeRequest(code))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription s) {
                        postLoadingEvent(new LoadingEvent2(TYPE_QR_CODE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<QRCodeResponse>>() {
                    @Override
                    public void accept(AbsResponse<QRCodeResponse> response) {
                        // Data is posted only when handleResponse returns false; the loading-end
                        // event is posted in both branches, so every received response ends the
                        // loading state.
                        if (!handleResponse(TYPE_QR_CODE, response, context)) {
                            postData(new DataEvent2(TYPE_QR_CODE, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_QR_CODE, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any thrown error, including one from the API call, produces only the
                        // loading-end event and no error event.
                        postLoadingEvent(new LoadingEvent2(TYPE_QR_CODE, false));
                    }
                });

        addDisposable(disposable);
    }

    private Flowable<AbsResponse<QRCodeResponse>> requestQrCode(final QRCodeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<QRCodeResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<QRCodeResponse>> emitter) throws Exception {
                // Emits the one response and completes; the call blocks the io thread it runs on.
                emitter.onNext(ApiClient.with(context).getQRCode(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
