/*
 * Binds ShapingActivity's player view, position list and Next button by id under a source view,
 * checking each type with Utils.findRequiredViewAsType so a missing or mismatched view fails
 * during construction. unbind clears the three fields and target, and a second call throws
 * IllegalStateException.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;

public class ShapingActivity_ViewBinding<T extends ShapingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ShapingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.simplePlayerView = Utils.findRequiredViewAsType(source, R.id.simplePlayerView, "field 'simplePlayerView'", SimplePlayerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.nextBt = Utils.findRequiredViewAsType(source, R.id.nextBt, "field 'nextBt'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.simplePlayerView = null;
    target.mRecyclerView = null;
    target.nextBt = null;

    this.target = null;
  }
}
