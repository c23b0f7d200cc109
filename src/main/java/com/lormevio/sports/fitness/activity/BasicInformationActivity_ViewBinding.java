/*
 * Sets BasicInformationActivity's thirteen view fields from views looked up by id in the given
 * root, and nulls them all again on unbind. Fields with a specific type use
 * findRequiredViewAsType, which also checks the view's class. Fields declared as plain View use
 * findRequiredView, which only checks that the view exists. Either call throws when the id is
 * missing from the layout.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;

public class BasicInformationActivity_ViewBinding<T extends BasicInformationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BasicInformationActivity_ViewBinding(T target, View source) {
    // Kept so unbind can clear the activity's fields; set back to null once that is done.
    this.target = target;

    target.radioParent = Utils.findRequiredViewAsType(source, R.id.radioParent, "field 'radioParent'", RadioGroup.class);
    target.radiomale = Utils.findRequiredViewAsType(source, R.id.radiomale, "field 'radiomale'", RadioButton.class);
    target.radiofeamle = Utils.findRequiredViewAsType(source, R.id.radiofeamle, "field 'radiofeamle'", RadioButton.class);
    // birthdayViewGroup is declared as a plain View, so only its presence is checked.
    target.birthdayViewGroup = Utils.findRequiredView(source, R.id.birthdayViewGroup, "field 'birthdayViewGroup'");
    target.birthdayView = Utils.findRequiredViewAsType(source, R.id.birthdayView, "field 'birthdayView'", TextView.class);
    target.birthdayChild = Utils.findRequiredView(source, R.id.birthdayChild, "field 'birthdayChild'");
    target.birthdayArrow = Utils.findRequiredViewAsType(source, R.id.birthdayArrow, "field 'birthdayArrow'", ImageView.class);
    target.birthdayLayout = Utils.findRequiredView(source, R.id.birthdayLayout, "field 'birthdayLayout'");
    target.birthdayPicker = Utils.findRequiredViewAsType(source, R.id.birthdayPicker, "field 'birthdayPicker'", NumberPickerView.class);
    target.nextBt = Utils.findRequiredViewAsType(source, R.id.nextBt, "field 'nextBt'", Button.class);
    target.spaceViewGroup = Utils.findRequiredView(source, R.id.spaceViewGroup, "field 'spaceViewGroup'");
    target.spaceView = Utils.findRequiredView(source, R.id.spaceView, "field 'spaceView'");
    // The layout must contain this view because onResume and onStop hand it to
    // SimplePlayerControl.
    target.simplePlayerView = Utils.findRequiredViewAsType(source, R.id.simplePlayerView, "field 'simplePlayerView'", SimplePlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.radioParent = null;
    target.radiomale = null;
    target.radiofeamle = null;
    target.birthdayViewGroup = null;
    target.birthdayView = null;
    target.birthdayChild = null;
    target.birthdayArrow = null;
    target.birthdayLayout = null;
    target.birthdayPicker = null;
    target.nextBt = null;
    target.spaceViewGroup = null;
    target.spaceView = null;
    target.simplePlayerView = null;

    // Dropping the reference keeps the activity from being held through this binding and marks the
    // binding as spent.
    this.target = null;
  }
}
