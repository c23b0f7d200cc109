/*
 * Fills a small settings page: it sets the toolbar title and makes tapping qksetting open the
 * settings screen offered by ExitProtectHelper. It also shows that helper's current method text in
 * methodTv.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.ExitProtectHelper;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

public class RunSettingActivity extends AbsMVVMBaseActivity<BasePresenter> {

    @BindView(R.id.qksetting)
    View qksetting;
    @BindView(R.id.methodTv)
    TextView methodTv;

    @Override
    protected BasePresenter createViewModel() {
        // This page has no presenter, so the view model is null.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_run_setting_main_layout;
    }

    @Override
    protected void initData() {
        setToolbarTitle("跑步防退出设置");
        qksetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitProtectHelper.openSettings(RunSettingActivity.this);
            }
        });
        // The text is read once here; nothing in this class refreshes it after the user returns
        // from the settings screen.
        methodTv.setText(ExitProtectHelper.getProtectMethodText(this));
    }

    @Override
    protected String getPageName() {
        return "防退出设置页";
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, RunSettingActivity.class));
    }
}
