/*
 * Wires a NewFindCourseFragment's label list, intro list and status view to the views in the
 * inflated layout and releases them again. The fields are valid only between construction and the
 * single allowed unbind call.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

public class NewFindCourseFragment_ViewBinding<T extends NewFindCourseFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewFindCourseFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.labelRecycler = Utils.findRequiredViewAsType(source, R.id.label_recyclerview, "field 'labelRecycler'", RecyclerView.class);
    target.introRecycler = Utils.findRequiredViewAsType(source, R.id.intro_recyclerview, "field 'introRecycler'", RecyclerView.class);
    target.commonview = Utils.findRequiredViewAsType(source, R.id.commonview, "field 'commonview'", CommonView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.labelRecycler = null;
    target.introRecycler = null;
    target.commonview = null;

    this.target = null;
  }
}
