/*
 * Ties a view model of type T to the fragment's view lifecycle. onResume and onPause are forwarded
 * to the view model. onDestroyView also asks the view model to clear its own disposables, after
 * disposing those gathered through addDisposable. Because the view can be destroyed and created
 * again, the disposable container is replaced when it is found already disposed.
 */
package com.pelrorex.tryfits.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.tryfits.common.activity.MVVMBaseActivity;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Fragment 模板：布局取自 getLayoutId，视图建好后依次 createViewModel()、initView、initData；
 * 有 @Subscribe 方法的 Fragment 注册到 EventBus。视图销毁时释放订阅。
 */
public abstract class MVVMBaseFragment<T extends BasePresenter> extends Fragment {

    /**
     * Set only in onViewCreated and null before it, which is why the lifecycle callbacks check for
     * null.
     */
    protected T viewModel;

    private CompositeDisposable disposables = new CompositeDisposable();

    protected abstract int getLayoutId();

    protected abstract BasePresenter createViewModel();

    protected abstract void initData(View view, Bundle savedInstanceState);

    protected void initView(View view) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A disposed CompositeDisposable immediately disposes anything added to it later. A view
        // created again after onDestroyView therefore needs a fresh container.
        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        // The unchecked cast is erased to BasePresenter. A view model of the wrong type is not
        // caught here, but only where a subclass uses it as T.
        viewModel = (T) createViewModel();
        initView(view);
        initData(view, savedInstanceState);
        // EventBus rejects registering an object whose class has no @Subscribe methods, and
        // rejects registering the same object twice, so both conditions are checked first.
        if (hasSubscriber() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewModel != null) {
            viewModel.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewModel != null) {
            viewModel.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        disposables.dispose();
        if (viewModel != null) {
            viewModel.clearDisposables();
        }
        super.onDestroyView();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * 交给所在页面的加载框
     */
    protected void setLoading(boolean loading) {
        // When the fragment is detached, getActivity returns null and the instanceof test fails,
        // so the call does nothing. It also does nothing when the host is any other kind of
        // activity.
        if (getActivity() instanceof MVVMBaseActivity) {
            ((MVVMBaseActivity) getActivity()).setLoading(loading);
        }
    }

    private boolean hasSubscriber() {
        // getMethods lists only public methods, including inherited ones. A non-public @Subscribe
        // method is therefore not detected.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }
}
