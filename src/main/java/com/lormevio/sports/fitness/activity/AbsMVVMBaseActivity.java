/*
 * Shared base for the app's screens, built on MVVMBaseActivity. initView binds ButterKnife views,
 * initListener looks up the common toolbar and its title, middle and end text views, and the
 * protected setters act on whichever of these the layout contains, skipping absent ones. Each
 * subclass supplies a page name that onResume and onPause report to Umeng's MobclickAgent. A
 * main-thread EventBus subscriber handles LogOutData by opening the splash video screen, wiping
 * local data and the token, and finishing unless the subclass asks to stay alive.
 */
package com.lormevio.sports.fitness.activity;

import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.MenuRes;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.push.store.PushRecordStore;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.activity.MVVMBaseActivity;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.NotificationHelper;
import com.pelrorex.tryfits.common.utils.SpUtils;
import com.pelrorex.tryfits.common.utils.TokenManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbsMVVMBaseActivity<T extends BasePresenter> extends MVVMBaseActivity<T> {

    /**
     * These four views stay null until initListener runs, and also when the layout has no view
     * with the matching id.
     */
    protected Toolbar toolbar = null;
    protected TextView titleView = null;
    protected TextView midTextView = null;
    protected TextView endTextView = null;

    private Unbinder butterKnifeUnbinder;


    /**
     * On a main-thread LogOutData event, the splash video screen is started first. Then the plan,
     * notification, progress, article and run tables, stored push records and new-notification
     * flags are cleared. The token is cleared last.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onlogOutEvent(LogOutData logOutData) {
        SplashVideoActivity.start(this);  //进入闪屏视频页
        FitnessDbManager mFitnessDbManager = FitnessDbManager.getInstance(this);
        mFitnessDbManager.clearPlanTrains();
        mFitnessDbManager.clearNotifications();
        mFitnessDbManager.clearProgress();
        mFitnessDbManager.clearArticles();
        mFitnessDbManager.clearRuns();
        PushRecordStore.getInstance(this).clear();
        NotificationHelper.clearAllNew(this);
        // Stored update info is cleared only when the logout comes from a domain change.
        if (logOutData.isChangeDomain) {
            SpUtils.clearUpdateInfo(this);
        }
        TokenManager.getInstance(this).clearToken();

        // Each subscribed screen runs this handler, and every one finishes unless it overrides
        // isKeepAliveOnLogout to return true.
        if (!isKeepAliveOnLogout()) {
            finish();
        }
    }

    @Override
    protected void initListener() {
        // findViewById returns null for ids the layout lacks, which is why every toolbar setter
        // below checks for null.
        toolbar = (Toolbar) findViewById(R.id.mToolbar);
        titleView = (TextView) findViewById(R.id.mTitleTv);
        midTextView = (TextView) findViewById(R.id.toolbar_mid_textview);
        endTextView = (TextView) findViewById(R.id.toolbar_end_textview);
        if (toolbar != null) {
            toolbar.setFitsSystemWindows(true);
            toolbar.setNavigationIcon(R.drawable.black_navigation_icon);
            toolbar.setBackgroundColor(getThemeColor(R.attr.colorPrimary));
            // The built-in title is blanked so that only titleView shows the screen title.
            toolbar.setTitle("");
            toolbar.setTitleTextColor(getResources().getColor(R.color.black_color));
            // Tapping the navigation icon behaves like the back button.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Returns false by default, so no menu click is handled until a subclass overrides this.
     */
    protected boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    protected void inflateToolbarMenu(@MenuRes int menuRes) {
        // A menuRes of -1 means no menu; nothing happens either when the layout has no toolbar.
        if (toolbar != null && menuRes != -1) {
            toolbar.inflateMenu(menuRes);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onMenuItemSelected(item);
                }
            });
        }
    }

    protected void setToolbarNavigationIcon(@DrawableRes int iconRes) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(iconRes);
        }
    }

    /**
     * The argument goes straight to setBackgroundColor, so the caller must pass a resolved ARGB
     * color, not a resource id.
     */
    protected void setToolbarBackgroundColor(int colorRes) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(colorRes);
        }
    }

    protected void setToolbarTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void setTitleRes(int resId) {
        if (titleView != null) {
            titleView.setText(getString(resId));
        }
    }

    /**
     * Unlike setToolbarBackgroundColor, this takes a color resource id and resolves it through
     * getResources.
     */
    public void setTitleColor(int resId) {
        if (titleView != null) {
            titleView.setTextColor(getResources().getColor(resId));
        }
    }

    /**
     * 设置顶部导航栏中间文字的style，不设置为null即可，color文字颜色，参数不设置为-1
     */
    protected void setMidText(Typeface style, @ColorInt int color, int textSize, CharSequence text) {
        applyTextStyle(midTextView, style, color, textSize, text);
    }

    /**
     * A color of -1 keeps the current color and a null style keeps the current typeface. A textSize
     * of -1 keeps the current size, and other values are applied in sp.
     */
    private void applyTextStyle(TextView textView, Typeface style, @ColorInt int color, int textSize, CharSequence text) {
        if (textView != null) {
            if (color != -1) {
                textView.setTextColor(color);
            }
            if (style != null) {
                textView.setTypeface(style);
            }
            if (textSize != -1) {
                textView.setTextSize(textSize);
            }
            textView.setText(text);
        }
    }

    /**
     * Applies to the end text view with the same rules as setMidText: -1 or null keeps the current
     * value.
     */
    protected void setEndTextStyle(Typeface style, @ColorInt int color, int textSize, CharSequence text) {
        applyTextStyle(endTextView, style, color, textSize, text);
    }

    /**
     * 设置顶部导航栏右边的文字
     *
     * @param title 右边的文字
     */
    protected void setEndText(CharSequence title, View.OnClickListener clickListener) {
        // The listener is attached before the text, and both are skipped when the layout has no
        // end text view.
        if (endTextView != null) {
            endTextView.setOnClickListener(clickListener);
            endTextView.setText(title);
        }
    }

    protected void setEndClickListener(View.OnClickListener listener) {
        if (endTextView != null) {
            endTextView.setOnClickListener(listener);
        }
    }

    protected void setEndEnabled(boolean enabled) {
        if (endTextView != null) {
            endTextView.setEnabled(enabled);
        }
    }

    @Override
    protected void initView() {
        // The Unbinder is kept so that onDestroy can release the bound views.
        butterKnifeUnbinder = ButterKnife.bind(this);
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * Defaults to false, so the logout handler finishes the screen.
     */
    protected boolean isKeepAliveOnLogout() {
        return false;
    }


    /**
     * 页面名称，用于统计
     */
    protected abstract String getPageName();

    @Override
    protected void onResume() {
        super.onResume();
        // A null page name keeps the screen out of analytics; onPause uses the same check, so
        // start and end calls stay paired only if getPageName returns the same value each time.
        if (getPageName() != null) {
            com.umeng.analytics.MobclickAgent.onPageStart(getPageName());
            com.umeng.analytics.MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getPageName() != null) {
            com.umeng.analytics.MobclickAgent.onPageEnd(getPageName());
            com.umeng.analytics.MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Unbinder is null when initView never ran, so it is unbound only if present, after
        // super.onDestroy.
        if (butterKnifeUnbinder!=null){
            butterKnifeUnbinder.unbind();
        }
    }
}
