/*
 * Connects the @BindView fields of BindOtherAccountActivity to views found by id in a source view,
 * and clears those fields again on unbind.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class BindOtherAccountActivity_ViewBinding<T extends BindOtherAccountActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BindOtherAccountActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required: if the view is missing or has the wrong type, Butter Knife throws
    // an error naming the field.
    target.weichatCB = Utils.findRequiredViewAsType(source, R.id.weichatCB, "field 'weichatCB'", CheckBox.class);

    target.weiboCB = Utils.findRequiredViewAsType(source, R.id.weiboCB, "field 'weiboCB'", CheckBox.class);

    target.qqCB = Utils.findRequiredViewAsType(source, R.id.qqCB, "field 'qqCB'", CheckBox.class);

    target.weichatVG = Utils.findRequiredView(source, R.id.weichatVG, "field 'weichatVG'");
    target.weiboVG = Utils.findRequiredView(source, R.id.weiboVG, "field 'weiboVG'");
    target.qqVG = Utils.findRequiredView(source, R.id.qqVG, "field 'qqVG'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks bindings already cleared, so a second unbind throws instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.weichatCB = null;
    target.weiboCB = null;
    target.qqCB = null;
    target.weichatVG = null;
    target.weiboVG = null;
    target.qqVG = null;

    // Dropping the reference lets the activity be collected and marks this binder as used.
    this.target = null;
  }
}
