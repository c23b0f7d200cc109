/*
 * Copies PublishActionActivity's seven @BindView fields from the inflated layout, and later
 * releases them. The constructor finds each view by id under the source view. It casts to
 * EditText, ImageView or TextView where the field is typed that way and takes a plain View for
 * deleteView, cameraView and pictrueVG, and butterknife throws if a required view is missing.
 * unbind nulls the same seven fields and the target, and a second call throws
 * IllegalStateException.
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

public class PublishActionActivity_ViewBinding<T extends com.lormevio.sports.fitness.activity.PublishActionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PublishActionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.contentEdit, "field 'contentEdit'", EditText.class);
    target.pictrueView = Utils.findRequiredViewAsType(source, R.id.pictrueView, "field 'pictrueView'", ImageView.class);
    target.deleteView = Utils.findRequiredView(source, R.id.deleteView, "field 'deleteView'");
    target.cameraView = Utils.findRequiredView(source, R.id.cameraView, "field 'cameraView'");
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.feedbackImageView = Utils.findRequiredViewAsType(source, R.id.feedbackImageView, "field 'feedbackImageView'", ImageView.class);
    target.pictrueVG = Utils.findRequiredView(source, R.id.pictrueVG, "field 'pictrueVG'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contentEdit = null;
    target.pictrueView = null;
    target.deleteView = null;
    target.cameraView = null;
    target.titleTv = null;
    target.feedbackImageView = null;
    target.pictrueVG = null;

    this.target = null;
  }
}
