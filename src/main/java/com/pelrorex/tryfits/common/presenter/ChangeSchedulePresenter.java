/*
 * Fetches the schedule entries that can be adjusted and submits edited ones. Each is one ApiClient
 * call passed to execute with its event type.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.LessonModifyRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfo;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.Flowable;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 修改课表。事件类型：0 可调整的课表列表，1 提交修改。
 */
public class ChangeSchedulePresenter extends BasePresenter {

    public static final int TYPE_LOAD = 0;
    public static final int TYPE_UPDATE = 1;

    private Context context;

    public ChangeSchedulePresenter(Context context) {
        this.context = context;
    }

    public void loadSchedules() {
        execute(TYPE_LOAD, context, Flowable.fromCallable(new Callable<AbsResponse<List<LessonModifyInfo>>>() {
            @Override
            public AbsResponse<List<LessonModifyInfo>> call() {
                return ApiClient.getInstance(context).getLessonModifyInfos();
            }
        }));
    }

    public void updateSchedules(List<LessonModifyInfo> schedules) {
        // The request is built on the calling thread; only the network call runs inside the
        // Flowable.
        final LessonModifyRequest request = new LessonModifyRequest();
        request.setSchedules(schedules);
        // The result is tagged TYPE_UPDATE, so the page can tell it apart from the list load.
        execute(TYPE_UPDATE, context, Flowable.fromCallable(new Callable<AbsResponse<Void>>() {
            @Override
            public AbsResponse<Void> call() {
                return ApiClient.getInstance(context).modifyLesson(request);
            }
        }));
    }
}
