/*
 * Looks up the required ControlPlayerView by id in the source view and assigns it to the target's
 * controlplayerview field; unbind clears that field and then the target reference.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.play.control.ControlPlayerView;

public class PlayCenterActivity_ViewBinding<T extends PlayCenterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PlayCenterActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.controlplayerview = Utils.findRequiredViewAsType(source, R.id.controlplayerview, "field 'controlplayerview'", ControlPlayerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.controlplayerview = null;

    this.target = null;
  }
}
