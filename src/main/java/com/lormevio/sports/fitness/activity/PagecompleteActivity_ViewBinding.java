/*
 * Binds PagecompleteActivity's three view fields by id, each cast to its declared type. unbind
 * clears them and the target, and throws if called a second time.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class PagecompleteActivity_ViewBinding<T extends PagecompleteActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws IllegalStateException naming the field when the id is missing or its view
   * has a different type.
   */
  @UiThread
  public PagecompleteActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.startTv = Utils.findRequiredViewAsType(source, R.id.startTv, "field 'startTv'", TextView.class);
    target.moreImageView = Utils.findRequiredViewAsType(source, R.id.moreImageView, "field 'moreImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.startTv = null;
    target.moreImageView = null;

    this.target = null;
  }
}
