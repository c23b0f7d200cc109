/*
 * Wires a PersonalCenterActivity to its inflated layout. The constructor looks up each required
 * view by id, casts it, stores it in the target's fields and attaches debounced click listeners
 * that all forward to target.onKnifeClick. The clickable views are also held in this binder's own
 * fields, because unbind needs them to detach the listeners after it has cleared the target's
 * fields. Construction must run on the UI thread before the activity touches any bound field.
 * Unbind may run only once; a second call throws IllegalStateException.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

/**
 * T lets the same binder serve any subclass of PersonalCenterActivity; target stays set from
 * construction until unbind, which uses null to mark the binding as cleared.
 */
public class PersonalCenterActivity_ViewBinding<T extends PersonalCenterActivity> implements Unbinder {
  protected T target;

  /**
   * Each of the nine View fields below keeps one clickable view so unbind can remove its listener;
   * they are written only in the constructor and nulled in unbind.
   */
  private View modifyAvatarView;

  private View modifyCoverView;

  private View modifyPhoneView;

  private View modifyNameView;

  private View modifyCityView;

  private View modifySignatureView;

  private View modifyPasswordView;

  private View bingAccountView;

  private View logoutView;

  @UiThread
  public PersonalCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted string names the field in that error message.
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatarImage'", ImageView.class);
    target.nameItemTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'nameItemTv'", TextView.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'userPhone'", TextView.class);
    target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);
    // For clickable views the lookup and cast are split: findRequiredView fetches the plain View,
    // castView checks its type, and the same View instance is kept for later listener removal.
    view = Utils.findRequiredView(source, R.id.modify_avatar, "field 'modifyAvatar' and method 'onKnifeClick'");
    target.modifyAvatar = Utils.castView(view, R.id.modify_avatar, "field 'modifyAvatar'", RelativeLayout.class);
    modifyAvatarView = view;
    // DebouncingOnClickListener ignores further clicks until it re-arms on the next main-thread
    // post, so a fast double tap calls onKnifeClick once; each listener passes the clicked view so
    // the activity can tell the rows apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKnifeClick(p0);
      }
    });
    target.userBg = Utils.findRequiredViewAsType(source, R.id.user_bg, "field 'userBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.modify_cover, "field 'modifyCover' and method 'onKnifeClick'");
    target.modifyCover = Utils.castView(view, R.id.modify_cover, "field 'modifyCover'", RelativeLayout.class);
    modifyCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKnifeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_phone, "field 'modifyPhone' and method 'onKnifeClick'");
    target.modifyPhone = Utils.castView(view, R.id.modify_phone, "field 'modifyPhone'", RelativeLayout.class);
    modifyPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKnifeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_name, "field 'modifyName' and method 'onKnifeClick'");
    target.modifyName = Utils.castView(view, R.id.modify_name, "field 'modifyName'", RelativeLayout.class);
    modifyNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKnifeClick(p0);
      }
    });
    target.userSex = Utils.findRequiredViewAsType(source, R.id.user_sex, "field 'userSex'", TextView.class);
    target.userCity = Utils.findRequiredViewAsType(source, R.id.user_city, "field 'userCity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.modify_city, "field 'modifyCity' and method 'onKnifeClick'");
    target.modifyCity = Utils.castView(view, R.id.modify_city, "field 'modifyCity'", RelativeLayout.class);
    modifyCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKnifeClick(p0);
      }
    });
    target.userSignature = Utils.findRequiredViewAsType(source, R.id.user_signature, "field 'userSignature'", TextView.class);
    // The layout id and target field are spelled modifySignture, while this binder's own field is
    // modifySignatureView; a rename must keep the layout id and the activity field in step.
    view = Utils.findRequiredView(source, R.id.modify_signture, "field 'modifySignture' and method 'onKnifeClick'");
    target.modifySignture = Utils.castView(view, R.id.modify_signture, "field 'modifySignture'", RelativeLayout.class);
    modifySignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKnifeClick(p0);
      }
    });
    target.userChangePassword = Utils.findRequiredViewAsType(source, R.id.user_change_password, "field 'userChangePassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.modify_password, "field 'modifyPassword' and method 'onKnifeClick'");
    target.modifyPassword = Utils.castView(view, R.id.modify_password, "field 'modifyPassword'", RelativeLayout.class);
    modifyPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKnifeClick(p0);
      }
    });
    target.userBingAccount = Utils.findRequiredViewAsType(source, R.id.user_bing_account, "field 'userBingAccount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bing_account, "field 'bingAccount' and method 'onKnifeClick'");
    target.bingAccount = Utils.castView(view, R.id.bing_account, "field 'bingAccount'", RelativeLayout.class);
    bingAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKnifeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'onKnifeClick'");
    // Unlike the other clickable views, logout is cast to TextView, so a change of its type in the
    // layout must be mirrored here and in the activity field.
    target.logout = Utils.castView(view, R.id.logout, "field 'logout'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKnifeClick(p0);
      }
    });
    // phoneState is bound without a listener, so it takes no clicks through this binder.
    target.phoneState = Utils.findRequiredViewAsType(source, R.id.phone_state, "field 'phoneState'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local before the check makes a second unbind fail with
    // IllegalStateException rather than a NullPointerException on the first field write.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views, so the view hierarchy is no
    // longer reachable through the activity after unbinding.
    target.avatarImage = null;
    target.nameItemTv = null;
    target.userPhone = null;
    target.commonView = null;
    target.modifyAvatar = null;
    target.userBg = null;
    target.modifyCover = null;
    target.modifyPhone = null;
    target.modifyName = null;
    target.userSex = null;
    target.userCity = null;
    target.modifyCity = null;
    target.userSignature = null;
    target.modifySignture = null;
    target.userChangePassword = null;
    target.modifyPassword = null;
    target.userBingAccount = null;
    target.bingAccount = null;
    target.logout = null;
    target.phoneState = null;

    // Listeners are removed through the stored views because the target's fields are already null
    // at this point; each listener captures target, so leaving it attached would keep the activity
    // reachable from its view.
    modifyAvatarView.setOnClickListener(null);
    modifyAvatarView = null;
    modifyCoverView.setOnClickListener(null);
    modifyCoverView = null;
    modifyPhoneView.setOnClickListener(null);
    modifyPhoneView = null;
    modifyNameView.setOnClickListener(null);
    modifyNameView = null;
    modifyCityView.setOnClickListener(null);
    modifyCityView = null;
    modifySignatureView.setOnClickListener(null);
    modifySignatureView = null;
    modifyPasswordView.setOnClickListener(null);
    modifyPasswordView = null;
    bingAccountView.setOnClickListener(null);
    bingAccountView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;

    // Nulling target last marks the binder as cleared for the check at the top of this method.
    this.target = null;
  }
}
