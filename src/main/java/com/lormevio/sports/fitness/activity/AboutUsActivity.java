/*
 * Shows an about screen with the app name and the version name reported by NetworkUtils. The base
 * activity binds the annotated views, and initData then fills them. A long press on the version
 * text opens DebugActivity.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.model.PageNames;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

/**
 * 关于我们
 */
public class AboutUsActivity extends AbsMVVMBaseActivity<BasePresenter> {
    /**
     * This field and titleTv are filled by AboutUsActivity_ViewBinding when the base class calls
     * ButterKnife.bind, so they must stay non-private.
     */
    @BindView(R.id.versionNameTv)
    TextView versionNameTv;
    @BindView(R.id.titleTv)
    TextView titleTv;

    public static void start(Context context) {

        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus_main_layout;
    }

    @Override
    protected void initData() {
        setToolbarTitle("关于我们");
        String v = NetworkUtils.getVersionName(this);
        versionNameTv.setText(v);

        titleTv.setText( getString(R.string.app_name));

        versionNameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DebugActivity.start(AboutUsActivity.this);
                // Returning false leaves the long click unconsumed, so the view's other click
                // handling may still run after DebugActivity starts.
                return false;
            }
        });
    }

    @Override
    protected BasePresenter createViewModel() {
        // This screen creates no presenter.
        return null;
    }

    @Override
    protected String getPageName() {
        // The base class reports this name to analytics in onResume and onPause.
        return PageNames.ABOUT_US;
    }
}
