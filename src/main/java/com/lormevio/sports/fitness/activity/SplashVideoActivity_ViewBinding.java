/*
 * Connects SplashVideoActivity's six view fields to the views with matching ids inside the source
 * view, and clears them again on unbind. The player is looked up as a SimplePlayerView and the
 * other five as plain View. Every lookup goes through the required-view helper, which fails if the
 * id is missing from the layout.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;

public class SplashVideoActivity_ViewBinding<T extends SplashVideoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SplashVideoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.simplePlayerView = Utils.findRequiredViewAsType(source, R.id.simplePlayerView, "field 'simplePlayerView'", SimplePlayerView.class);
    target.jumpTv = Utils.findRequiredView(source, R.id.jumpTv, "field 'jumpTv'");
    target.loginTv = Utils.findRequiredView(source, R.id.loginTv, "field 'loginTv'");
    target.registerTv = Utils.findRequiredView(source, R.id.registerTv, "field 'registerTv'");
    target.splashImageView = Utils.findRequiredView(source, R.id.splashImageView, "field 'splashImageView'");
    target.voiceImageView = Utils.findRequiredView(source, R.id.voiceImageView, "field 'voiceImageView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears the target reference after nulling all
    // six fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.simplePlayerView = null;
    target.jumpTv = null;
    target.loginTv = null;
    target.registerTv = null;
    target.splashImageView = null;
    target.voiceImageView = null;

    this.target = null;
  }
}
