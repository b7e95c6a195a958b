/*
 * Connects the change-password screen's layout to its fields and click handler using Butter Knife.
 * The constructor looks up each labelled text view and input by id and assigns it to the
 * activity's package-private fields. The change button and the forgot-password link both route
 * clicks to onViewClicked, which tells them apart by view id. unbind clears every field and both
 * listeners and may be called only once.
 */
package com.cyrania.android.teelishar.ui.comm.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.view.WatchInputStatusRoundRectButton;

public class ChangePwdActivity_ViewBinding<T extends ChangePwdActivity> implements Unbinder {
  protected T target;

  private View mChangeBtnView;
  private View mForgetNewPwdView;

  public ChangePwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mOldPwdTv = Utils.findRequiredViewAsType(source, R.id.old_pwd_tv, "field 'mOldPwdTv'", TextView.class);
    target.mOldPwdEt = Utils.findRequiredViewAsType(source, R.id.old_pwd_et, "field 'mOldPwdEt'", EditText.class);
    target.mNewPwdTv = Utils.findRequiredViewAsType(source, R.id.new_pwd_tv, "field 'mNewPwdTv'", TextView.class);
    target.mNewPwdEt = Utils.findRequiredViewAsType(source, R.id.new_pwd_et, "field 'mNewPwdEt'", EditText.class);
    target.mConfNewPwdTv = Utils.findRequiredViewAsType(source, R.id.conf_new_pwd_tv, "field 'mConfNewPwdTv'", TextView.class);
    target.mConfNewPwdEt = Utils.findRequiredViewAsType(source, R.id.conf_new_pwd_et, "field 'mConfNewPwdEt'", EditText.class);
    View view;
    // The same view is both stored in mChangeBtn and kept here so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.change_btn, "field 'mChangeBtn' and method 'onViewClicked'");
    target.mChangeBtn = Utils.castView(view, R.id.change_btn, "field 'mChangeBtn'", WatchInputStatusRoundRectButton.class);
    mChangeBtnView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap sends one change request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_new_pwd, "field 'mForgetNewPwd' and method 'onViewClicked'");
    target.mForgetNewPwd = Utils.castView(view, R.id.forget_new_pwd, "field 'mForgetNewPwd'", TextView.class);
    mForgetNewPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mOldPwdTv = null;
    target.mOldPwdEt = null;
    target.mNewPwdTv = null;
    target.mNewPwdEt = null;
    target.mConfNewPwdTv = null;
    target.mConfNewPwdEt = null;
    target.mChangeBtn = null;
    target.mForgetNewPwd = null;

    // Listeners are removed before the references are dropped so the views no longer point back to
    // the activity.
    mChangeBtnView.setOnClickListener(null);
    mChangeBtnView = null;
    mForgetNewPwdView.setOnClickListener(null);
    mForgetNewPwdView = null;
    this.target = null;
  }
}
