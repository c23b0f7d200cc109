/*
 * Fetches the training data center through one private load method that the three public entry
 * points call with different event types. First load and refresh send the same empty since id and
 * differ only in type, so the view can handle their results differently; load more passes the last
 * record id. Each call composes applyLoading for its type and posts the result as a data event,
 * then a closing loading event.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.DataCenterRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.DataCenterBean;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.Callable;

/**
 * 训练数据中心。事件类型：0 首次加载，1 下拉刷新，2 加载更多（lastRecordId 之后的记录）。
 */
public class DataCenterPresenter extends BasePresenter {

    public static final int TYPE_LOAD = 0;
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_MORE = 2;

    private Context context;

    public DataCenterPresenter(Context context) {
        this.context = context;
    }

    public void loadData() {
        load(TYPE_LOAD, "");
    }

    public void refreshData() {
        load(TYPE_REFRESH, "");
    }

    public void loadMoreData(String lastRecordId) {
        load(TYPE_MORE, lastRecordId);
    }

    /**
     * type is captured by the subscriber, so the data and loading events carry the same type the
     * caller chose.
     */
    private void load(final int type, String sinceId) {
        final DataCenterRequest request = new DataCenterRequest();
        request.setSinceId(sinceId);
        addDisposable(Flowable.fromCallable(new Callable<AbsResponse<DataCenterBean>>() {
            @Override
            public AbsResponse<DataCenterBean> call() {
                return ApiClient.getInstance(context).getDataCenter(request);
            }
        }).compose(this.<AbsResponse<DataCenterBean>>applyLoading(type))
                .subscribe(new Consumer<AbsResponse<DataCenterBean>>() {
                    @Override
                    public void accept(AbsResponse<DataCenterBean> response) {
                        if (!handleResponse(type, response, context)) {
                            postData(new DataEvent2(type, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                }));
    }
}
