/*
 * Binds the list and the status view of a DynamicAlbumActivity layout and releases them in unbind,
 * after which the binding cannot be unbound again.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

/**
 * Binds DynamicAlbumActivity's list and CommonView. Each lookup throws if the id is absent or the
 * view has another type.
 */
public class DynamicAlbumActivity_ViewBinding<T extends DynamicAlbumActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DynamicAlbumActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The layout id recyclerview fills mRecyclerView; if the lookup fails, the quoted name appears
    // in the exception.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.commonview = Utils.findRequiredViewAsType(source, R.id.commonview, "field 'commonview'", CommonView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.commonview = null;

    this.target = null;
  }
}
