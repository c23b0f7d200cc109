/*
 * Fills and clears the three tab radio-button fields of HomeActivity, looking each up by id under
 * the source view.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is not a RadioButton.
    target.trainRB = Utils.findRequiredViewAsType(source, R.id.trainRB, "field 'trainRB'", RadioButton.class);
    target.findRB = Utils.findRequiredViewAsType(source, R.id.findRB, "field 'findRB'", RadioButton.class);
    target.meRB = Utils.findRequiredViewAsType(source, R.id.meRB, "field 'meRB'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Repeated unbinding throws because target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.trainRB = null;
    target.findRB = null;
    target.meRB = null;

    this.target = null;
  }
}
