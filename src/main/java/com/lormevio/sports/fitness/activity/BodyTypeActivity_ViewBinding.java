/*
 * Attaches each view field of a BodyTypeActivity to the layout view with the matching id, and
 * clears those fields again on unbind. The constructor resolves every field from the given root
 * view, using typed lookups where the field is a TextView, ImageView, picker, selector or player.
 * unbind nulls every field and then the stored target, so a second call fails instead of silently
 * doing nothing.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.shapeSelectView;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;

public class BodyTypeActivity_ViewBinding<T extends BodyTypeActivity> implements Unbinder {
  /**
   * Holds the activity being bound; null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public BodyTypeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required: Butter Knife's helper throws if the id is absent, naming the field
    // in the quoted description.
    target.heightViewGroup = Utils.findRequiredView(source, R.id.heightViewGroup, "field 'heightViewGroup'");
    // The typed variant also checks the found view against the given class before assigning it.
    target.heightView = Utils.findRequiredViewAsType(source, R.id.heightView, "field 'heightView'", TextView.class);
    target.heightViewChild = Utils.findRequiredView(source, R.id.heightViewChild, "field 'heightViewChild'");
    target.heightChildLayout = Utils.findRequiredView(source, R.id.heightChildLayout, "field 'heightChildLayout'");
    target.heightViewArrow = Utils.findRequiredViewAsType(source, R.id.heightViewArrow, "field 'heightViewArrow'", ImageView.class);
    target.weightViewGroup = Utils.findRequiredView(source, R.id.weightViewGroup, "field 'weightViewGroup'");
    target.weightView = Utils.findRequiredViewAsType(source, R.id.weightView, "field 'weightView'", TextView.class);
    target.weightViewChild = Utils.findRequiredView(source, R.id.weightViewChild, "field 'weightViewChild'");
    target.weightViewChildLayout = Utils.findRequiredView(source, R.id.weightViewChildLayout, "field 'weightViewChildLayout'");
    target.weightViewArrow = Utils.findRequiredViewAsType(source, R.id.weightViewArrow, "field 'weightViewArrow'", ImageView.class);
    target.shapeViewGroup = Utils.findRequiredView(source, R.id.shapeViewGroup, "field 'shapeViewGroup'");
    target.shapeView = Utils.findRequiredViewAsType(source, R.id.shapeView, "field 'shapeView'", TextView.class);
    target.shapeViewChild = Utils.findRequiredView(source, R.id.shapeViewChild, "field 'shapeViewChild'");
    target.shapeViewChildLayout = Utils.findRequiredView(source, R.id.shapeViewChildLayout, "field 'shapeViewChildLayout'");
    target.shapeViewArrow = Utils.findRequiredViewAsType(source, R.id.shapeViewArrow, "field 'shapeViewArrow'", ImageView.class);
    target.nextBt = Utils.findRequiredView(source, R.id.nextBt, "field 'nextBt'");
    target.spaceViewGroup = Utils.findRequiredView(source, R.id.spaceViewGroup, "field 'spaceViewGroup'");
    target.spaceView = Utils.findRequiredView(source, R.id.spaceView, "field 'spaceView'");
    target.heightPicker = Utils.findRequiredViewAsType(source, R.id.heightPicker, "field 'heightPicker'", NumberPickerView.class);
    target.weightPicker = Utils.findRequiredViewAsType(source, R.id.weightPicker, "field 'weightPicker'", NumberPickerView.class);
    target.mshapeSelectView = Utils.findRequiredViewAsType(source, R.id.mshapeSelectView, "field 'mshapeSelectView'", shapeSelectView.class);
    target.shapeImageView = Utils.findRequiredViewAsType(source, R.id.shapeImageView, "field 'shapeImageView'", ImageView.class);
    target.simplePlayerView = Utils.findRequiredViewAsType(source, R.id.simplePlayerView, "field 'simplePlayerView'", SimplePlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared in the same order they were bound, dropping the activity's references to
    // its views.
    target.heightViewGroup = null;
    target.heightView = null;
    target.heightViewChild = null;
    target.heightChildLayout = null;
    target.heightViewArrow = null;
    target.weightViewGroup = null;
    target.weightView = null;
    target.weightViewChild = null;
    target.weightViewChildLayout = null;
    target.weightViewArrow = null;
    target.shapeViewGroup = null;
    target.shapeView = null;
    target.shapeViewChild = null;
    target.shapeViewChildLayout = null;
    target.shapeViewArrow = null;
    target.nextBt = null;
    target.spaceViewGroup = null;
    target.spaceView = null;
    target.heightPicker = null;
    target.weightPicker = null;
    target.mshapeSelectView = null;
    target.shapeImageView = null;
    target.simplePlayerView = null;

    // Cleared last so the guard above rejects any later unbind.
    this.target = null;
  }
}
