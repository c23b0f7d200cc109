/*
 * Final step of the deprecated onboarding flow. start() passes a UserInformationRequest under a
 * fixed key, initData reads it back, and the next button sends it to the server. The request runs
 * on an IO thread and the result returns on the main thread. Success opens PagecompleteActivity
 * with the returned BodyReport; any other outcome shows a toast.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.RequestDatas.UserInformationRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * Deprecated onboarding page 04: sends the UserInformationRequest filled by PageThirdActivity and
 * opens the report page with the BodyReport it returns.
 */
@Deprecated
public class PageFourActivity extends AbsMVVMBaseActivity<BasePresenter> {

    private UserInformationRequest userInfo;

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_page_four_main_layout;
    }

    @Override
    protected String getPageName() {
        return "引导-提交信息页";
    }

    @Override
    protected void initData() {
        setTrackActivity(true);
        // The key must equal the one written in start(). Without that extra, userInfo stays null
        // and is passed to the request as null.
        userInfo = getIntent().getParcelableExtra("UserInformationRequest.Tag");
        findViewById(R.id.nextBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        setLoading(true);
        // The blocking API call is wrapped in fromCallable so it runs on Schedulers.io() and not
        // on the UI thread. The subscription is handed to addDisposable.
        addDisposable(Flowable.fromCallable(new Callable<AbsResponse<BodyReport>>() {
            @Override
            public AbsResponse<BodyReport> call() {
                return ApiClient.getInstance(PageFourActivity.this).getUserInformation(userInfo);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<BodyReport>>() {
                    @Override
                    public void accept(AbsResponse<BodyReport> response) {
                        // Loading is cleared before branching, so it stops for both a success code
                        // and any other code.
                        setLoading(false);
                        // Only code 10000 counts as success. Any other code shows the server's
                        // msg; the "" prefix turns a null msg into the text "null".
                        if (response.code == 10000) {
                            PagecompleteActivity.start(PageFourActivity.this, response.data);
                        } else {
                            ToastUtil.showToast(PageFourActivity.this, "" + response.msg);
                        }
                    }
                }));
    }

    public static void start(Activity activity, UserInformationRequest request) {
        Intent intent = new Intent(activity, PageFourActivity.class);
        intent.putExtra("UserInformationRequest.Tag", request);
        activity.startActivity(intent);
    }
}
