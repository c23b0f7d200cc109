/*
 * Lets a user report a target by choosing one of three reasons from a bottom popup, then sends the
 * report through ReportPresenter. show creates the presenter, its two result subscriptions and the
 * popup only once and reuses them on later calls, while updating the target each time. Success and
 * error results arrive on the main thread as toasts, and dispose releases the subscriptions, popup
 * and presenter work.
 */
package com.lormevio.sports.fitness.widget;

import android.app.Activity;
import android.content.Context;

import com.pelrorex.tryfits.common.presenter.ReportPresenter;
import com.pelrorex.tryfits.common.presenter.BasePresenter.DataEvent2;
import com.pelrorex.tryfits.common.presenter.BasePresenter.ErrorEvent2;
import com.pelrorex.tryfits.common.utils.ToastUtil;

/**
 * 举报辅助类
 */
public class ReportHelper {

    private ReportPresenter apiClient;
    private Context appContext;
    private BottomPopupWindow optionsDialog;
    private io.reactivex.disposables.Disposable reportSubscription;
    private io.reactivex.disposables.Disposable reasonSubscription;
    private String targetId;
    private String targetType;

    /**
     * 展示举报选择框
     *
     * @param activity   此次举报的activity实例
     * @param targetId   举报对象Id
     * @param targetType 举报对象的类型
     */
    public void show(Activity activity, String targetId, String targetType) {
        this.targetId = targetId;
        this.targetType = targetType;
        // The application context is used for toasts, so they do not depend on the activity that
        // is showing.
        appContext = activity.getApplicationContext();
        if (apiClient == null) {
            // Built with the activity from the first show only; later calls reuse it even when
            // given a different activity.
            apiClient = new ReportPresenter(activity);
        }
        // Subscribed once, so repeated shows do not stack duplicate success toasts.
        if (reportSubscription == null) {
            reportSubscription = apiClient.dataObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers
                    .mainThread()).subscribe(new io.reactivex.functions.Consumer<DataEvent2>() {

                @Override
                public void accept(DataEvent2 event) {
                    ToastUtil.showToast(appContext, "举报已提交");
                }
            });
        }
        if (reasonSubscription == null) {
            reasonSubscription = apiClient.errorObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers
                    .mainThread()).subscribe(new io.reactivex.functions.Consumer<ErrorEvent2>() {

                @Override
                public void accept(ErrorEvent2 data) {
                    // The error payload is shown as text; a null payload shows as "null" because
                    // of the string concatenation.
                    ToastUtil.showToast(appContext, data.data + "");
                }
            });
        }
        if (optionsDialog == null) {
            // The popup keeps the activity from the first show. Its listener reads targetId and
            // targetType through ReportHelper.this, so each report uses the values from the latest
            // show call. The selected index, 0 to 2 in the listed order, is passed as the report
            // reason.
            optionsDialog = new BottomPopupWindow(activity).setItems(new BottomPopupWindow
                    .OnItemSelectListener() {

                @Override
                public void onItemSelected(CharSequence data, int index) {
                    if (apiClient != null) {
                        apiClient.report(ReportHelper.this.targetId,
                                ReportHelper.this.targetType, index);
                    }
                }
            }, "不友善行为（色情、辱骂等）", "垃圾广告", "其他");
        }
        optionsDialog.show();
    }

    /**
     * 不再使用时调用此方法释放资源
     */
    public void dispose() {
        // Releases both subscriptions, closes the popup if it is showing, and clears the
        // presenter's own pending work.
        if (reportSubscription != null && !reportSubscription.isDisposed()) {
            reportSubscription.dispose();
        }
        if (reasonSubscription != null && !reasonSubscription.isDisposed()) {
            reasonSubscription.dispose();
        }
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }
        if (apiClient != null) {
            apiClient.clearDisposables();
        }
    }
}
