/*
 * Binds and unbinds the view fields of ActionAndRunShareActivity. The constructor looks up each id
 * in source and assigns the view to the matching target field; Butterknife's findRequired helpers
 * throw if an id is missing or, for the typed lookups, if the view has another class. unbind nulls
 * the same fields and then the stored target, so a second unbind throws.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class ActionAndRunShareActivity_ViewBinding<T extends ActionAndRunShareActivity> implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public ActionAndRunShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The "field ..." strings only serve to name the field in the error thrown for a missing or
    // mistyped view.
    target.mGSImageView = Utils.findRequiredViewAsType(source, R.id.mGSImageView, "field 'mGSImageView'", ImageView.class);
    // Bound as a plain View, so no type check applies; shareBt and closeBt are the same.
    target.shareBitmapView = Utils.findRequiredView(source, R.id.mShareView, "field 'shareBitmapView'");
    target.headViewGroup = Utils.findRequiredViewAsType(source, R.id.headViewGroup, "field 'headViewGroup'", RelativeLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.mImageView, "field 'mImageView'", ImageView.class);
    target.subTitleTv = Utils.findRequiredViewAsType(source, R.id.subTitleTv, "field 'subTitleTv'", TextView.class);
    target.aIconImageView = Utils.findRequiredViewAsType(source, R.id.aIconImageView, "field 'aIconImageView'", ImageView.class);
    target.aunitTv = Utils.findRequiredViewAsType(source, R.id.aunitTv, "field 'aunitTv'", TextView.class);
    target.acontentTv = Utils.findRequiredViewAsType(source, R.id.acontentTv, "field 'acontentTv'", TextView.class);
    target.bIconImageView = Utils.findRequiredViewAsType(source, R.id.bIconImageView, "field 'bIconImageView'", ImageView.class);
    target.bunitTv = Utils.findRequiredViewAsType(source, R.id.bunitTv, "field 'bunitTv'", TextView.class);
    target.bcontentTv = Utils.findRequiredViewAsType(source, R.id.bcontentTv, "field 'bcontentTv'", TextView.class);
    target.cIconImageView = Utils.findRequiredViewAsType(source, R.id.cIconImageView, "field 'cIconImageView'", ImageView.class);
    target.cunitTv = Utils.findRequiredViewAsType(source, R.id.cunitTv, "field 'cunitTv'", TextView.class);
    target.ccontentTv = Utils.findRequiredViewAsType(source, R.id.ccontentTv, "field 'ccontentTv'", TextView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.shareBt = Utils.findRequiredView(source, R.id.shareBt, "field 'shareBt'");
    target.closeBt = Utils.findRequiredView(source, R.id.closeBt, "field 'closeBt'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field drops the activity's references to its views after unbinding.
    target.mGSImageView = null;
    target.shareBitmapView = null;
    target.headViewGroup = null;
    target.mImageView = null;
    target.subTitleTv = null;
    target.aIconImageView = null;
    target.aunitTv = null;
    target.acontentTv = null;
    target.bIconImageView = null;
    target.bunitTv = null;
    target.bcontentTv = null;
    target.cIconImageView = null;
    target.cunitTv = null;
    target.ccontentTv = null;
    target.avatarImageView = null;
    target.nameTv = null;
    target.timeTv = null;
    target.shareBt = null;
    target.closeBt = null;

    // Cleared last so that a later call hits the guard above.
    this.target = null;
  }
}
