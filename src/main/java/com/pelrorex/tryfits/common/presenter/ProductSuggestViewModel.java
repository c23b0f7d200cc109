/*
 * Submits feedback text with the selected images in one upload, and posts a TYPE_SUBMIT data event
 * without payload when handleResponse reports no failure. The upload runs inside a callable
 * composed with applyLoading, so it starts only on subscription, and a loading event with false is
 * posted after either outcome.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * 意见反馈：文字和选中的图片一起上传。事件类型都是 TYPE_SUBMIT。
 */
public class ProductSuggestViewModel extends BasePresenter {

    public static final int TYPE_SUBMIT = 0;
    private static final String SUGGESTION_PATH = "/suggestion";

    private Context context;

    public ProductSuggestViewModel(Context context) {
        this.context = context;
    }

    public void submitSuggestion(final String content, final ArrayList<CreateImageItemUtils.ImageItem> images) {
        addDisposable(Flowable.fromCallable(new Callable<AbsResponse<Void>>() {
            @Override
            public AbsResponse<Void> call() {
                // The endpoint is the current base URL from ApiConfig with SUGGESTION_PATH
                // appended, read when the callable runs rather than when submitSuggestion is
                // called.
                return ApiClient.getInstance(context).uploadImageItems(ApiConfig.getInstance().getBaseUrl() + SUGGESTION_PATH, content, images);
            }
        }).compose(this.<AbsResponse<Void>>applyLoading(TYPE_SUBMIT))
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) {
                        if (!handleResponse(TYPE_SUBMIT, response, context)) {
                            postData(new DataEvent2(TYPE_SUBMIT));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_SUBMIT, false));
                    }
                }));
    }
}
