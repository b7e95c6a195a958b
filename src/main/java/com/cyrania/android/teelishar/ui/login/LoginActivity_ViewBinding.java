/*
 * Wires LoginActivity to its layout. The constructor looks up each view by id and assigns it to
 * the activity's field. It also attaches debouncing click listeners that call onViewClicked for
 * the login button, the forgot-password text and the WeChat icon. unbind undoes this by nulling
 * every field and removing those listeners; a second call finds target already cleared and throws.
 */
package com.cyrania.android.teelishar.ui.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.view.WatchInputStatusRoundRectButton;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * These three clickable views are kept only so unbind can detach their listeners.
   */
  private View loginBtnView;

  private View forgetPwdView;

  private View wxLoginView;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has the wrong type, and the quoted description
    // names the field in that error.
    target.mAccIcon = Utils.findRequiredViewAsType(source, R.id.acc_icon, "field 'mAccIcon'", ImageView.class);
    target.mAccTv = Utils.findRequiredViewAsType(source, R.id.acc_tv, "field 'mAccTv'", TextView.class);
    target.mAccEt = Utils.findRequiredViewAsType(source, R.id.acc_et, "field 'mAccEt'", EditText.class);
    target.mPwdEt = Utils.findRequiredViewAsType(source, R.id.pwd_et, "field 'mPwdEt'", EditText.class);
    target.mPwdIcon = Utils.findRequiredViewAsType(source, R.id.pwd_icon, "field 'mPwdIcon'", ImageView.class);
    target.mPwdTv = Utils.findRequiredViewAsType(source, R.id.pwd_tv, "field 'mPwdTv'", TextView.class);
    View view;
    // A clickable view is found as a plain View first so one reference can carry the listener and
    // be kept for unbind; it is then cast for the field.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onViewClicked'");
    target.mLoginBtn = Utils.castView(view, R.id.login_btn, "field 'mLoginBtn'", WatchInputStatusRoundRectButton.class);
    loginBtnView = view;
    // Debouncing drops a tap that arrives before the previous one has cleared, so a quick double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_pwd_tv, "field 'mForgetPwdTv' and method 'onViewClicked'");
    target.mForgetPwdTv = Utils.castView(view, R.id.forget_pwd_tv, "field 'mForgetPwdTv'", TextView.class);
    forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx_login_tv, "field 'mWxLoginTv' and method 'onViewClicked'");
    target.mWxLoginTv = Utils.castView(view, R.id.wx_login_tv, "field 'mWxLoginTv'", ImageView.class);
    wxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
    target.mProtocolCB = Utils.findRequiredViewAsType(source, R.id.protocol_cb, "field 'mProtocolCB'", CheckBox.class);
    target.mProtocolTv = Utils.findRequiredViewAsType(source, R.id.protocol_tv, "field 'mProtocolTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, after which target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAccIcon = null;
    target.mAccTv = null;
    target.mAccEt = null;
    target.mPwdEt = null;
    target.mPwdIcon = null;
    target.mPwdTv = null;
    target.mLoginBtn = null;
    target.mForgetPwdTv = null;
    target.mWxLoginTv = null;
    target.mCheckBox = null;
    target.mProtocolCB = null;
    target.mProtocolTv = null;

    // Removing the listeners drops their captured reference to target, so these views no longer
    // keep the activity reachable.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    wxLoginView.setOnClickListener(null);
    wxLoginView = null;

    this.target = null;
  }
}
