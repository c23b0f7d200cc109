/*
 * Attaches the share screen's four views to an ActionShareTryActivity. The constructor looks up
 * each ID in the given root view and writes the result into the matching target field. unbind
 * later nulls those fields and drops the target, so the view tree is no longer held through this
 * object.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class ActionShareTryActivity_ViewBinding<T extends ActionShareTryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ActionShareTryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.contentEdit, "field 'contentEdit'", EditText.class);
    target.mImgView = Utils.findRequiredViewAsType(source, R.id.mImgView, "field 'mImgView'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws, rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contentEdit = null;
    target.mImgView = null;
    target.titleTv = null;
    target.nameTv = null;

    this.target = null;
  }
}
