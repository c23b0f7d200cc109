/*
 * Base for screens that pair a layout with a presenter held in viewModel. Besides the startup
 * order, it forwards onStart, onResume and onPause to the presenter when one exists. It collects
 * Rx subscriptions in one CompositeDisposable and offers a lazily created loading dialog plus
 * status bar and theme colour helpers. onDestroy undoes what onCreate and setLoading set up: it
 * unregisters from EventBus, dismisses the dialog, disposes the subscriptions and clears the
 * presenter's own ones before calling the parent.
 */
package com.pelrorex.tryfits.common.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;

import com.pelrorex.tryfits.common.R;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.StatusBarUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * 页面模板：onCreate 里依次 setContentView(getLayoutId())、createViewModel()、状态栏、initView、
 * initSavedState、handleIntent、initListener、initData；页面注册到 EventBus，销毁时注销并释放订阅。
 */
public abstract class MVVMBaseActivity<T extends BasePresenter> extends BaseActivity {

    /**
     * May be null when createViewModel returns null; every use in this class checks for that.
     */
    protected T viewModel;
    /**
     * The process-wide default bus, shared with every other page that calls getDefault.
     */
    protected EventBus eventBus = EventBus.getDefault();

    /**
     * Owned by the page and disposed once, in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created on the first setLoading(true) and reused afterwards.
     */
    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    /**
     * 子类可以返回具体的 presenter，结果存入 viewModel
     */
    protected abstract BasePresenter createViewModel();

    protected abstract void initData();

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initSavedState(Bundle savedInstanceState) {
    }

    protected void handleIntent(Intent intent) {
    }

    protected boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * 内容延伸到状态栏下
     */
    protected boolean isTranslucentStatusBar() {
        return false;
    }

    /**
     * 状态栏上用深色的字和图标
     */
    protected boolean isLightStatusBar() {
        return false;
    }

    protected int getStatusBarColor() {
        return getThemeColor(R.attr.colorPrimaryDark);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The cast is unchecked because of erasure, so a presenter of the wrong type fails only
        // later, where it is used as T.
        viewModel = (T) createViewModel();
        // Status bar colouring is opt-in: subclasses override isStatusBarEnabled and may change
        // getStatusBarColor, which defaults to the theme's colorPrimaryDark.
        if (isStatusBarEnabled()) {
            setStatusBarColor(getStatusBarColor());
        }
        // The light status bar flag exists only from Android 6.0 (API 23), so older versions skip
        // it.
        if (isLightStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // initView runs before the saved state and intent are applied, so those hooks can use
        // views set up in initView.
        initView();
        initSavedState(savedInstanceState);
        handleIntent(getIntent());
        initListener();
        initData();
        // Registration comes after initData, so ordinary events posted during initialisation do
        // not reach this page; the isRegistered check avoids EventBus's error on registering
        // twice.
        if (!eventBus.isRegistered(this)) {
            try {
                eventBus.register(this);
            } catch (EventBusException ignored) {
                // 页面没有 @Subscribe 方法时不注册
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (viewModel != null) {
            viewModel.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewModel != null) {
            viewModel.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (viewModel != null) {
            viewModel.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        // The dialog is dismissed before super.onDestroy so it is not left attached to a destroyed
        // window.
        setLoading(false);
        // Once disposed, a CompositeDisposable disposes anything added later at once, so a late
        // addDisposable call disposes its argument immediately.
        disposables.dispose();
        if (viewModel != null) {
            viewModel.clearDisposables();
        }
        super.onDestroy();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * 显示或关闭加载框
     */
    public void setLoading(boolean loading) {
        // Turning loading off before any dialog exists does nothing.
        if (loading) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            // Skips show when the dialog is already visible or the page is finishing, since
            // showing a dialog on a closing activity can fail.
            if (!loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void setStatusBarColor(@ColorInt int color) {
        StatusBarUtil.applyStatusBar(this, color, isTranslucentStatusBar());
    }

    protected void setStatusBarColorRes(@ColorRes int colorRes) {
        setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    protected void enableBackButton(boolean enable) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
        }
    }

    /**
     * 主题里某个颜色属性的值
     */
    @ColorInt
    protected int getThemeColor(@AttrRes int attr) {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(attr, value, true);
        // If the attribute points to a colour resource, resourceId is set and the colour is loaded
        // from it; if the theme holds a literal colour, resourceId is 0 and data holds the ARGB
        // value.
        return value.resourceId != 0 ? ContextCompat.getColor(this, value.resourceId) : value.data;
    }
}
