/*
 * Binds ten views of the debug layout into DebugActivity's fields and nulls them on unbind. It
 * attaches no listeners because DebugActivity sets them itself in initData, so the binding holds
 * nothing besides the target reference. The fields stay null until this constructor has run, so
 * binding must come before initData reads them.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class DebugActivity_ViewBinding<T extends DebugActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DebugActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.currentUrlTv = Utils.findRequiredViewAsType(source, R.id.currentUrlTv, "field 'currentUrlTv'", TextView.class);
    target.urlRG = Utils.findRequiredViewAsType(source, R.id.urlRG, "field 'urlRG'", RadioGroup.class);
    target.releaseRB = Utils.findRequiredViewAsType(source, R.id.releaseRB, "field 'releaseRB'", RadioButton.class);
    target.debugRB = Utils.findRequiredViewAsType(source, R.id.debugRB, "field 'debugRB'", RadioButton.class);
    target.defaultRB = Utils.findRequiredViewAsType(source, R.id.defaultRB, "field 'defaultRB'", RadioButton.class);
    target.okBT = Utils.findRequiredViewAsType(source, R.id.okBT, "field 'okBT'", Button.class);
    target.buildtime = Utils.findRequiredViewAsType(source, R.id.buildtime, "field 'buildtime'", TextView.class);
    target.buildchannel = Utils.findRequiredViewAsType(source, R.id.buildchannel, "field 'buildchannel'", TextView.class);
    // The field name editText differs from the id debug_edittext. The message string uses the
    // field name, so a failed lookup points to the Java field.
    target.editText = Utils.findRequiredViewAsType(source, R.id.debug_edittext, "field 'editText'", EditText.class);
    target.passTrain = Utils.findRequiredViewAsType(source, R.id.pass_train, "field 'passTrain'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so calling it a second time throws here instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.currentUrlTv = null;
    target.urlRG = null;
    target.releaseRB = null;
    target.debugRB = null;
    target.defaultRB = null;
    target.okBT = null;
    target.buildtime = null;
    target.buildchannel = null;
    target.editText = null;
    target.passTrain = null;

    this.target = null;
  }
}
