/*
 * Copies four views from a layout into the fields of a ProductSuggestActivity, and later clears
 * them. The constructor finds each view by id under the source view and casts it to the field's
 * type, and butterknife throws if a required view is missing or has the wrong type. unbind nulls
 * the same four fields and drops the target, so each binding can be released once.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class ProductSuggestActivity_ViewBinding<T extends com.lormevio.sports.fitness.activity.ProductSuggestActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ProductSuggestActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mSuggestContent = Utils.findRequiredViewAsType(source, R.id.product_suggest_content, "field 'mSuggestContent'", EditText.class);
    target.mSuggestLengthCount = Utils.findRequiredViewAsType(source, R.id.product_suggest_count, "field 'mSuggestLengthCount'", TextView.class);
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
    target.mSuggestCommit = Utils.findRequiredViewAsType(source, R.id.product_suggest_commit, "field 'mSuggestCommit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSuggestContent = null;
    target.mSuggestLengthCount = null;
    target.mRecyclerview = null;
    target.mSuggestCommit = null;

    this.target = null;
  }
}
