/*
 * Connects SearchActivity's five view fields to views found by id under a source view, and clears
 * them again on unbind. The constructor looks up each id with Utils.findRequiredViewAsType, which
 * fails at once when a view is absent or of another type, so a layout lacking any of these ids
 * cannot be bound. unbind nulls the same five fields and drops target, and a second unbind throws
 * IllegalStateException because target is already null.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CleanableEditText;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_search_record, "field 'emptyView'", TextView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", CleanableEditText.class);
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.search_result_tablayout, "field 'tablayout'", TabLayout.class);
    target.viewpage = Utils.findRequiredViewAsType(source, R.id.search_result_viewpage, "field 'viewpage'", ViewPager.class);
    target.recordRecycler = Utils.findRequiredViewAsType(source, R.id.search_record_recyclerview, "field 'recordRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyView = null;
    target.searchEdit = null;
    target.tablayout = null;
    target.viewpage = null;
    target.recordRecycler = null;

    this.target = null;
  }
}
