/*
 * Wires a NewHomeTrainFragment's tab bar, data button and pager to the views in the inflated
 * layout and releases them again. unbind may be called only once.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class NewHomeTrainFragment_ViewBinding<T extends NewHomeTrainFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewHomeTrainFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.train_tablayout, "field 'mTablayout'", TabLayout.class);
    target.dataImg = Utils.findRequiredViewAsType(source, R.id.dataImg, "field 'dataImg'", ImageView.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.train_viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTablayout = null;
    target.dataImg = null;
    target.mViewpager = null;

    this.target = null;
  }
}
