/*
 * Binds annotated views with ButterKnife in initView and unbinds them in onDestroyView, so
 * subclass view fields are valid only between the two; subclasses also supply page start and end
 * hooks.
 */
package com.lormevio.sports.fitness.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelrorex.tryfits.common.fragment.MVVMBaseFragment;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

public abstract class BaseButterKnifeFragment<T extends BasePresenter> extends MVVMBaseFragment<T> {

    private Unbinder unbinder;

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder stays null if initView never ran, so there is nothing to release.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    abstract public void onPageStart();

    abstract public void onPageEnd();
}
