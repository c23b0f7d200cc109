/*
 * Publishes a training moment: the optional image is compressed to bytes and uploaded together
 * with the text and training id, and the outcome is turned into events tagged TYPE_PUBLISH. The
 * work runs inside the emitter's subscribe, so nothing is read or sent until the chain composed
 * with applyLoading is subscribed, and the resulting disposable is registered through
 * addDisposable. The success path and the error path both end by posting a loading event with
 * false.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.FileUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * 持有 Context 的 presenter，带发布训练动态。发布的事件类型都是 TYPE_PUBLISH。
 */
public class ContextBaseModel extends BasePresenter {

    public static final int TYPE_PUBLISH = 3;

    private Context context;

    public ContextBaseModel(Context context) {
        this.context = context;
    }

    /**
     * 发布一条训练动态，imagePath 为空时不带图片；成功时数据为 MomentModel
     */
    public void publishMoment(final String content, final String trainId, final String imagePath) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<MomentModel>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<MomentModel>> e) throws Exception {
                // A null or empty imagePath skips compression and passes null bytes, so the upload
                // carries text only; compression happens when the chain is subscribed, not when
                // publishMoment is called.
                byte[] bytes = TextUtils.isEmpty(imagePath) ? null : FileUtils.compressImageToBytes(imagePath, context);
                // A single response is emitted and then the stream completes, so the subscriber
                // sees at most one item.
                e.onNext(ApiClient.getInstance(context).uploadMomentImage(context, content, trainId, bytes));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .compose(this.<AbsResponse<MomentModel>>applyLoading(TYPE_PUBLISH))
                .subscribe(new Consumer<AbsResponse<MomentModel>>() {
                    @Override
                    public void accept(AbsResponse<MomentModel> response) {
                        // handleResponse decides whether the response counts as a failure; only
                        // when it returns false does response.data go out as a data event.
                        if (!handleResponse(TYPE_PUBLISH, response, context)) {
                            postData(new DataEvent2(TYPE_PUBLISH, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_PUBLISH, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An exception from compression or upload lands here and its message
                        // becomes the error text; the loading event with false still follows, so
                        // this path also closes the loading state.
                        postError(new ErrorEvent2(TYPE_PUBLISH, throwable.getMessage()));
                        postLoadingEvent(new LoadingEvent2(TYPE_PUBLISH, false));
                    }
                }));
    }
}
