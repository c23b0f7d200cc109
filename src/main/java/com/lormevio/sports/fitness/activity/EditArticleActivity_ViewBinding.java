/*
 * Connects the article editor's views to EditArticleActivity's fields and nulls them all in
 * unbind; these include the title input, rich text editor, cover image, text style and heading
 * controls, and the save and send buttons. All lookups happen once, in the constructor, so the
 * layout must contain every id listed or construction throws.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.LineBreakLayout;
import com.lormevio.sports.fitness.widget.RichEditor;

/**
 * Binds EditArticleActivity's @BindView fields. A missing id or wrong view type throws when the
 * binding is created; the View fields are looked up without a type check.
 */
public class EditArticleActivity_ViewBinding<T extends EditArticleActivity> implements Unbinder {
  /**
   * Holds the activity until unbind sets it to null; unbind relies on that null to reject a second
   * call.
   */
  protected T target;

  @UiThread
  public EditArticleActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView returns an untyped View and fails only on a missing id, unlike the typed
    // lookups, which also check the class.
    target.bottomView = Utils.findRequiredView(source, R.id.bottomView, "field 'bottomView'");
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.coverImageView, "field 'coverImageView'", ImageView.class);
    target.insertImageView = Utils.findRequiredView(source, R.id.insertImageView, "field 'insertImageView'");
    target.lineBreakLayout = Utils.findRequiredViewAsType(source, R.id.lineBreakLayout, "field 'lineBreakLayout'", LineBreakLayout.class);
    target.mCommonView = Utils.findRequiredViewAsType(source, R.id.mCommonView, "field 'mCommonView'", CommonView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", ScrollView.class);
    // The layout must use these custom widget classes, or subclasses of them, at these ids for the
    // cast to succeed.
    target.richEditor = Utils.findRequiredViewAsType(source, R.id.richEditor, "field 'richEditor'", RichEditor.class);
    target.saveTv = Utils.findRequiredView(source, R.id.saveTv, "field 'saveTv'");
    target.sendTv = Utils.findRequiredView(source, R.id.sendTv, "field 'sendTv'");
    target.textStyleView = Utils.findRequiredViewAsType(source, R.id.textStyleView, "field 'textStyleView'", TextView.class);
    target.titleEdit = Utils.findRequiredViewAsType(source, R.id.titleEdit, "field 'titleEdit'", EditText.class);
    target.titleView = Utils.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.postCoverTV = Utils.findRequiredViewAsType(source, R.id.postCoverTV, "field 'postCoverTV'", TextView.class);
    // The three heading controls are bound as plain Views.
    target.titleH1 = Utils.findRequiredView(source, R.id.titleH1, "field 'titleH1'");
    target.titleH2 = Utils.findRequiredView(source, R.id.titleH2, "field 'titleH2'");
    target.titleH3 = Utils.findRequiredView(source, R.id.titleH3, "field 'titleH3'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing mirrors the constructor field for field, so both lists have to change together when
    // a view is added.
    target.bottomView = null;
    target.coverImageView = null;
    target.insertImageView = null;
    target.lineBreakLayout = null;
    target.mCommonView = null;
    target.mScrollView = null;
    target.richEditor = null;
    target.saveTv = null;
    target.sendTv = null;
    target.textStyleView = null;
    target.titleEdit = null;
    target.titleView = null;
    target.postCoverTV = null;
    target.titleH1 = null;
    target.titleH2 = null;
    target.titleH3 = null;

    this.target = null;
  }
}
