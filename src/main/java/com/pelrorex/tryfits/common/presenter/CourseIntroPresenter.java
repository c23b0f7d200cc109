/*
 * Fetches a page of course introductions for a tag, sized by count and starting after a given id,
 * and posts the list as a TYPE_COURSES data event. loadCourses delegates to loadMoreCourses with
 * an empty since id. Each request runs in a Flowable composed with applyLoading, and its
 * disposable is kept through addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.CourseListRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 某个标签下的课程列表，按 id 分页。事件类型都是 TYPE_COURSES。
 */
public class CourseIntroPresenter extends BasePresenter {

    public static final int TYPE_COURSES = 0;

    private Context context;

    public CourseIntroPresenter(Context context) {
        this.context = context;
    }

    public void loadCourses(String label, int count) {
        loadMoreCourses(label, count, "");
    }

    /**
     * lastId 之后的一页
     */
    public void loadMoreCourses(String label, int count, String lastId) {
        final CourseListRequest request = new CourseListRequest();
        request.setTag(label);
        request.setSinceId(lastId);
        request.setCount(count);
        // The API call happens inside the callable, so it runs only at subscription, on whatever
        // thread applyLoading schedules.
        addDisposable(Flowable.fromCallable(new Callable<AbsResponse<List<CourseIntroduction>>>() {
            @Override
            public AbsResponse<List<CourseIntroduction>> call() {
                return ApiClient.getInstance(context).getCourseList(request);
            }
        }).compose(this.<AbsResponse<List<CourseIntroduction>>>applyLoading(TYPE_COURSES))
                .subscribe(new Consumer<AbsResponse<List<CourseIntroduction>>>() {
                    @Override
                    public void accept(AbsResponse<List<CourseIntroduction>> response) {
                        // The list is posted only when handleResponse returns false; the loading
                        // event with false follows in both cases.
                        if (!handleResponse(TYPE_COURSES, response, context)) {
                            postData(new DataEvent2(TYPE_COURSES, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_COURSES, false));
                    }
                }));
    }
}
