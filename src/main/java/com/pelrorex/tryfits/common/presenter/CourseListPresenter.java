/*
 * Loads course labels and pages of course introductions from ApiClient on io threads and reports
 * them through BasePresenter's loading and data events, keyed by the TYPE_ constants.
 * loadLabelsAndIntros chains two calls: it fetches the labels, then fetches the first page of
 * introductions for the first label, and posts both together as one CourseLabelAndIntro. The four
 * public page methods all go through loadIntroPage and differ only in the paging id and the type
 * tag. fetchCourseList builds every introduction request, so its page size applies to both paths.
 * Results here are delivered on an io thread, not the main thread.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.CourseListRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLabelAndIntro;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.List;

/**
 * 课程列表Presenter
 */

public class CourseListPresenter extends BasePresenter {

    private Context context;
    public CourseListPresenter(Context context) {
        this.context = context;
    }
    /**
     * Type tags let a receiver tell a first load, refresh, search or next page apart, even though
     * the first three send identical requests.
     */
    public static final int TYPE_LABELS = 0;
    public static final int TYPE_FIRST_PAGE = 1;
    public static final int TYPE_NEXT_PAGE = 2;
    public static final int TYPE_REFRESH = 3;
    public static final int TYPE_SEARCH = 4;

    public void loadLabelsAndIntros() {

        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<List<CourseLable>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<CourseLable>>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).getCourseLabels());
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription disposable) throws Exception {
                postLoadingEvent(new LoadingEvent2(TYPE_LABELS, true));
            }
        }).subscribeOn(Schedulers.io()).map(new Function<AbsResponse<List<CourseLable>>, CourseLabelAndIntro>() {
            @Override
            public CourseLabelAndIntro apply(@NonNull AbsResponse<List<CourseLable>> response) throws Exception {
                CourseLabelAndIntro result = new CourseLabelAndIntro();
                // The order of the checks matters: data is read only after handleResponse returns
                // false, and an empty label list skips the second call, leaving result with both
                // lists unset.
                if (!handleResponse(TYPE_LABELS, response, context) && !response.data.isEmpty()) {
                    // the intro list of the first label is loaded along with the labels
                    String label = response.data.get(0).getTag();
                    AbsResponse<List<CourseIntroduction>> introResp  = fetchCourseList(label, "");
                    // The intro response is checked with TYPE_LABELS as well, so an intro failure
                    // is reported under the labels tag.
                    if (!handleResponse(TYPE_LABELS, introResp, context)) {
                        // Both lists are set together, so a non-null intro list means the label
                        // list is set too.
                        result.setLableList(response.data);
                        result.setIntroList(introResp.data);
                    }
                }
                return result;
            }
        }).observeOn(Schedulers.io()).subscribe(new Consumer<CourseLabelAndIntro>() {
            @Override
            public void accept(CourseLabelAndIntro courseLabelAndIntro) throws Exception {
                // The intro list stays null when the labels failed or were empty, or when the
                // intro call failed; then only the loading-end event goes out.
                if (courseLabelAndIntro.getIntroList() != null) {
                    postData(new DataEvent2(TYPE_LABELS, courseLabelAndIntro));
                }
                postLoadingEvent(new LoadingEvent2(TYPE_LABELS, false));
            }
        }, errorConsumer(TYPE_LABELS)));
    }

    /**
     * First page, refresh and search each send an empty paging id; only the type tag differs.
     */
    public void loadFirstPage(String label) {
        loadIntroPage(label, "", TYPE_FIRST_PAGE);
    }

    public void loadRefresh(String label) {
        loadIntroPage(label, "", TYPE_REFRESH);
    }

    public void loadSearch(String label) {
        loadIntroPage(label, "", TYPE_SEARCH);
    }

    /**
     * maxId becomes the request's since id, e.g. passing the last id shown to ask for the page
     * after it.
     */
    public void loadNextPage(String label, String maxId) {
        loadIntroPage(label, maxId, TYPE_NEXT_PAGE);
    }

    /**
     * type is captured by every callback, so the loading and data events of one request all carry
     * the caller's tag.
     */
    private void loadIntroPage(final String label, final String maxId, final int type) {
        addDisposable(requestIntroPage(label, maxId)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) throws Exception {
                        postLoadingEvent(new LoadingEvent2(type, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<AbsResponse<List<CourseIntroduction>>>() {
                    @Override
                    public void accept(AbsResponse<List<CourseIntroduction>> introResp) throws Exception {
                        // Data is posted only when handleResponse returns false, and the
                        // loading-end event follows in both cases, on the io thread chosen by
                        // observeOn.
                        if (!handleResponse(type, introResp, context)) {
                            postData(new DataEvent2(type, introResp.data));
                        }
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                }, errorConsumer(type))
        );
    }

    private Flowable<AbsResponse<List<CourseIntroduction>>> requestIntroPage(final String label, final String maxId) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<CourseIntroduction>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<CourseIntroduction>>> e) throws Exception {
                e.onNext(fetchCourseList(label, maxId));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Shared by the label chain and the page loads: count is fixed at 50 per request, and maxId
     * goes into setSinceId, with "" meaning a first page.
     */
    private AbsResponse<List<CourseIntroduction>> fetchCourseList(String label, String maxId) {
        CourseListRequest courseListRequest = new CourseListRequest();
        courseListRequest.setTag(label);
        courseListRequest.setSinceId(maxId);
        courseListRequest.setCount(50);
        return ApiClient.getInstance(context).getCourseList(courseListRequest);
    }
}
