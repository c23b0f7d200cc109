/*
 * Finds the avatar image, name EditText and OK view that NicknameSameActivity marks with @BindView
 * inside the root view and assigns them to its fields; a missing id or wrong type fails at
 * construction. unbind clears all three fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class NicknameSameActivity_ViewBinding<T extends NicknameSameActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NicknameSameActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.nameEdit, "field 'nameEdit'", EditText.class);
    target.okTv = Utils.findRequiredView(source, R.id.okTv, "field 'okTv'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImageView = null;
    target.nameEdit = null;
    target.okTv = null;
  }
}
