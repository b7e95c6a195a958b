/*
 * Lets a signed-in user change their password and then sends them back to the login screen.
 * onCreate sets up the three password inputs and observes the change result; onViewClicked checks
 * the inputs in order (old, new, confirm, then equality) and stops at the first failure before
 * calling the view model. A successful reply shows a toast, opens the login screen, resets the
 * stored user and clears the tracked activities. The forgot-password link opens a page through
 * OldSysHelper instead.
 */
package com.cyrania.android.teelishar.ui.comm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.GlobalActivityManager;
import com.cyrania.android.teelishar.base.User;
import com.cyrania.android.teelishar.base.activity.BaseToolBarActivity;
import com.cyrania.android.teelishar.ui.login.LoginActivity;
import com.cyrania.android.teelishar.util.OldSysHelper;
import com.cyrania.android.teelishar.util.ToastUtils;
import com.cyrania.android.teelishar.util.UIHelper;
import com.cyrania.android.teelishar.view.WatchInputStatusRoundRectButton;
import com.cyrania.android.teelishar.viewmodel.UserInfoViewModel;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends BaseToolBarActivity<UserInfoViewModel> {

  TextView mOldPwdTv;
  EditText mOldPwdEt;
  TextView mNewPwdTv;
  EditText mNewPwdEt;
  TextView mConfNewPwdTv;
  EditText mConfNewPwdEt;
  WatchInputStatusRoundRectButton mChangeBtn;
  TextView mForgetNewPwd;
  @Override protected String getAtiviTitle() {
    return getString(R.string.mine_change_pwd);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The change button is given all three inputs to watch.
    mChangeBtn.watch(mOldPwdEt, mNewPwdEt, mConfNewPwdEt);

    // The input type alone is not a password variation; masking comes from the transformation
    // methods set below.
    mOldPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
    mNewPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
    mConfNewPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
    mOldPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
    mNewPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
    mConfNewPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

    viewModel.changePwdResult.observe(this, postListEntities ->{
      ToastUtils.showToast(ChangePwdActivity.this, "修改密码成功，请重新登录！");
      startActivity(new Intent(ChangePwdActivity.this, LoginActivity.class));
      User.get().reset();
      GlobalActivityManager.clear();
    });
  }

  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.change_btn:
        // Values are trimmed, so " abc " and "abc" count as equal, and an all-space entry becomes
        // empty.
        String oldPwd = mOldPwdEt.getText().toString().trim();
        String newPwd = mNewPwdEt.getText().toString().trim();
        String confPwd = mConfNewPwdEt.getText().toString().trim();
        // When isNullValue reports true for a value with its hint resource, the click ends without
        // a request.
        if(UIHelper.isNullValue(oldPwd, R.string.old_pwd_hint)){
          return;
        }
        if(UIHelper.isNullValue(newPwd, R.string.new_pwd_hint)){
          return;
        }
        if(UIHelper.isNullValue(confPwd, R.string.com_pwd_hint)){
          return;
        }
        // Compared after trimming; a mismatch shows a toast and sends nothing.
        if(!newPwd.equals(confPwd)){
          ToastUtils.showToast(this, R.string.pwd_no_equ);
          return;
        }
        // The server expects the action name plus old, new and repeated new password under these
        // exact keys.
        Map<String, String> args = new HashMap<>(3);
        args.put("action", "modifypassword");
        args.put("OldPassWord", oldPwd);
        args.put("NewPassWord", newPwd);
        args.put("NewPassWord2", confPwd);
        viewModel.changePwd(args);
        break;
      case R.id.forget_new_pwd:
        OldSysHelper.showPage(this, "a/manager/retpassword.aspx");
        break;
    }
  }

  @Override protected int getLayoutRes() {
    return R.layout.change_pwd_layout;
  }
}
