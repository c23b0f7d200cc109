/*
 * Binds the login form's views to LoginActivity fields and routes clicks on six of them to the
 * activity's OnClick. The two edit fields are only looked up and typed. Each clickable view is
 * found, cast, kept in a private field and given a DebouncingOnClickListener that forwards the
 * click. unbind uses those kept views to remove the listeners, so the constructor must have
 * completed before unbind runs.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
    protected T target;

    /**
     * References kept only so unbind can detach the listeners after the activity's own fields have
     * been cleared.
     */
    private View showPasswordCBView;
    private View loginSubmitView;
    private View loginForgetPwdView;
    private View qqIconView;
    private View weiboIconView;
    private View weichatIconView;

    @UiThread
    public LoginActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.nameEdit = Utils.findRequiredViewAsType(source, R.id.nameEdit, "field 'nameEdit'", EditText.class);
        target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.passwordEdit, "field 'passwordEdit'", EditText.class);
        // The description string names both the field and the handler, so a missing or mistyped
        // view fails with an exception that points at both.
        View viewShowPasswordCb = Utils.findRequiredView(source, R.id.showPasswordCB, "field 'showPasswordCB' and method 'OnClick'");
        target.showPasswordCB = Utils.castView(viewShowPasswordCb, R.id.showPasswordCB, "field 'showPasswordCB'",CheckBox.class);
        showPasswordCBView = viewShowPasswordCb;
        // A click listener on a CheckBox does not stop it toggling, so the activity's
        // checked-change listener still fires, and this forward reaches OnClick, which has no case
        // for it.
        viewShowPasswordCb.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });

        View viewLoginSubmit = Utils.findRequiredView(source, R.id.login_submit, "field 'loginSubmit' and method 'OnClick'");
        target.loginSubmit = Utils.castView(viewLoginSubmit, R.id.login_submit, "field 'loginSubmit'", Button.class);
        loginSubmitView = viewLoginSubmit;
        // The debouncing listener ignores clicks that arrive while its reset from the previous
        // click is still pending on the main thread.
        viewLoginSubmit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });

        View viewLoginForgetPwd = Utils.findRequiredView(source, R.id.login_forget_pwd, "field 'loginForgetPwd' and method 'OnClick'");
        target.loginForgetPwd = Utils.castView(viewLoginForgetPwd, R.id.login_forget_pwd, "field 'loginForgetPwd'", TextView.class);
        loginForgetPwdView=viewLoginForgetPwd;
        viewLoginForgetPwd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });

        // The three social icons are bound even when the activity hides QQ and Weibo; hidden views
        // keep their listeners but receive no taps.
        View viewQqIcon = Utils.findRequiredView(source, R.id.qqView, "field 'qqView' and method 'OnClick'");
        target.qqView = Utils.castView(viewQqIcon, R.id.qqView, "field 'qqView'",ImageView.class);
        qqIconView = viewQqIcon;
        viewQqIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });

        View viewWeiboIcon = Utils.findRequiredView(source, R.id.weiboView, "field 'weiboView' and method 'OnClick'");
        target.weiboView = Utils.castView(viewWeiboIcon, R.id.weiboView, "field 'weiboView'",ImageView.class);
        weiboIconView = viewWeiboIcon;
        viewWeiboIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });

        View viewWeichatIcon = Utils.findRequiredView(source, R.id.weichatView, "field 'weichatView' and method 'OnClick'");
        target.weichatView = Utils.castView(viewWeichatIcon, R.id.weichatView, "field 'weichatView'",ImageView.class);
        weichatIconView = viewWeichatIcon;
        viewWeichatIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws because target was nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are cleared first, then the listeners are detached from the kept views, which
        // also drops their references to the activity.
        target.nameEdit = null;
        target.passwordEdit = null;
        target.showPasswordCB = null;
        target.loginSubmit = null;
        target.loginForgetPwd = null;
        target.qqView = null;
        target.weiboView = null;
        target.weichatView = null;

        showPasswordCBView.setOnClickListener(null);
        showPasswordCBView=null;
        loginSubmitView.setOnClickListener(null);
        loginSubmitView=null;
        loginForgetPwdView.setOnClickListener(null);
        loginForgetPwdView=null;
        qqIconView.setOnClickListener(null);
        qqIconView=null;
        weiboIconView.setOnClickListener(null);
        weiboIconView=null;
        weichatIconView.setOnClickListener(null);
        weichatIconView=null;
    }

}
