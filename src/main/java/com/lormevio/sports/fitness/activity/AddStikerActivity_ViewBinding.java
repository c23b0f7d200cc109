/*
 * Connects AddStikerActivity's canvas, its square container and the sticker list to the views in
 * the layout. The constructor, meant for the UI thread, fills the three fields from the root view
 * and fails if any ID is missing or of the wrong class. unbind nulls them and releases the
 * activity.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.StikerView;

public class AddStikerActivity_ViewBinding<T extends AddStikerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AddStikerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.stikerView = Utils.findRequiredViewAsType(source, R.id.stiker_view, "field 'stikerView'", StikerView.class);
    target.stikerFramelayout = Utils.findRequiredViewAsType(source, R.id.stiker_framelayout, "field 'stikerFramelayout'", FrameLayout.class);
    target.stikerRecyclerview = Utils.findRequiredViewAsType(source, R.id.stiker_recyclerview, "field 'stikerRecyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, because the first call already released the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stikerView = null;
    target.stikerFramelayout = null;
    target.stikerRecyclerview = null;

    this.target = null;
  }
}
