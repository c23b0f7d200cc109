/*
 * Connects AlarmActivity's on/off checkbox, the clickable time row and the time label to the
 * layout's views. The constructor, meant for the UI thread, fills the fields and fails on a
 * missing ID. unbind nulls them and releases the activity, and a second unbind throws.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class AlarmActivity_ViewBinding<T extends AlarmActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AlarmActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.isOpenCB = Utils.findRequiredViewAsType(source, R.id.isOpenCB, "field 'isOpenCB'", CheckBox.class);
    // The row is fetched as a plain View with no type check. AlarmActivity only shows, hides and
    // clicks it.
    target.settingParentView = Utils.findRequiredView(source, R.id.settingParentView, "field 'settingParentView'");
    target.alarmTimeTv = Utils.findRequiredViewAsType(source, R.id.alarmTimeTv, "field 'alarmTimeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.isOpenCB = null;
    target.settingParentView = null;
    target.alarmTimeTv = null;

    this.target = null;
  }
}
