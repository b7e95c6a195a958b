/*
 * Signs a user in with an account and password or with a WeChat authorization code, then chains
 * view-model requests before opening the main screen. Both login results trigger queryInfo, and
 * its result triggers login2Sys. That last result saves or clears the remembered credentials, logs
 * the chat client out, and then starts MainActivity and finishes. Remembered credentials are kept
 * as JSON under the "pwd" key and refilled into the fields on create. LoginActivity_ViewBinding
 * assigns the view fields and routes clicks to onViewClicked, and the WeChat code returns through
 * a local broadcast that WxCodeReciver handles.
 */
package com.cyrania.android.teelishar.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrania.android.teelishar.MainActivity;
import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.activity.BaseToolBarActivity;
import com.cyrania.android.teelishar.model.RemeberEntity;
import com.cyrania.android.teelishar.ui.activities.SimpleWebViewActivity;
import com.cyrania.android.teelishar.util.OldSysHelper;
import com.cyrania.android.teelishar.util.SpUtil;
import com.cyrania.android.teelishar.util.ToastUtils;
import com.cyrania.android.teelishar.util.UIHelper;
import com.cyrania.android.teelishar.view.WatchInputStatusRoundRectButton;
import com.cyrania.android.teelishar.viewmodel.UserInfoViewModel;
import com.google.gson.Gson;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseToolBarActivity<UserInfoViewModel> {
    ImageView mAccIcon;
    TextView mAccTv;
    EditText mAccEt;
    EditText mPwdEt;
    ImageView mPwdIcon;
    TextView mPwdTv;
    WatchInputStatusRoundRectButton mLoginBtn;
    TextView mForgetPwdTv;
    ImageView mWxLoginTv;
    CheckBox mCheckBox;
    CheckBox mProtocolCB;
    TextView mProtocolTv;

    @Override
    protected String getAtiviTitle() {
        return getString(R.string.login_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccEt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        // Both fields use the same plain text input; the password is masked only by the
        // transformation method set next.
        mPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mLoginBtn.watch(mAccEt, mPwdEt);
        // The agreement box starts checked, so login is allowed unless the user clears it.
        mProtocolCB.setChecked(true);
        setLined();
        // A saved entry exists only if an earlier login2Sys result was handled while the remember
        // box was checked.
        String pwdJson = SpUtil.getString("pwd", null);
        if (!TextUtils.isEmpty(pwdJson)) {
            RemeberEntity remeberEntity = new Gson().fromJson(pwdJson, RemeberEntity.class);
            if (remeberEntity == null) {
                return;
            }
            mCheckBox.setChecked(true);
            mAccEt.setText(remeberEntity.acc);
            if (!TextUtils.isEmpty(remeberEntity.acc)) {
                // Places the cursor after the restored text.
                mAccEt.setSelection(remeberEntity.acc.length());
            }
            mPwdEt.setText(remeberEntity.pwd);
            if (!TextUtils.isEmpty(remeberEntity.pwd)) {
                mPwdEt.setSelection(remeberEntity.pwd.length());
            }
        }
        // Password and WeChat logins converge here: either success leads to the same person-info
        // query.
        viewModel.loginResult.observe(this, loginEntity -> {
            queryInfo();
        });
        viewModel.wxLogin.observe(this, loginEntity -> {
            queryInfo();
        });

        viewModel.queryPersonInfo.observe(this, loginEntity -> {
            viewModel.login2Sys();
        });

        viewModel.login2Sys.observe(this, loginNewSysEntity -> {
            // The remember box is read here at the end of the chain, not when login was tapped, so
            // changing it while the requests are pending still takes effect.
            if (mCheckBox.isChecked()) {
                RemeberEntity remeberEntity = new RemeberEntity();
                remeberEntity.acc = mAccEt.getText().toString();
                remeberEntity.pwd = mPwdEt.getText().toString();
                SpUtil.setString("pwd", new Gson().toJson(remeberEntity));
            } else {
                // Storing null clears any account and password remembered from an earlier login.
                SpUtil.setString("pwd", null);
            }
            // Navigation waits for the chat logout, and the callback continues to MainActivity in
            // both outcomes.
            ChatClient.getInstance().logout(true, new CallBack());
        });
    }

    /**
     * Ends the login flow after the chat client logout; onError defers to onSuccess, so a failed
     * logout never blocks entering the app.
     */
    private class CallBack implements Callback {

        @Override
        public void onSuccess() {
            // Posted to the UI thread so the activity start and finish run there, whatever thread
            // the chat client calls back on.
            runOnUiThread(() -> {
                // CLEAR_TOP brings back an existing MainActivity and drops what sits above it in
                // the task, and finish removes the login screen itself.
                startActivity(new Intent(LoginActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            });
        }

        @Override
        public void onError(int code, String error) {
            onSuccess();
        }

        @Override
        public void onProgress(int progress, String status) {

        }
    }

    /**
     * Turns the agreement sentence into two links that open the bundled user agreement and privacy
     * policy pages in SimpleWebViewActivity. Both links use the primary color and have no
     * underline.
     */
    private void setLined() {
        Spannable spannable = new SpannableStringBuilder("同意《用户协议》和《隐私政策》");
        ClickableSpan loginSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                startActivity(SimpleWebViewActivity.start(LoginActivity.this, "用户协议", "file:////android_asset/user_agreement.html"));
            }
        };

        ClickableSpan registerSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);

            }

            @Override
            public void onClick(View widget) {
                startActivity(SimpleWebViewActivity.start(LoginActivity.this, "隐私政策", "file:////android_asset/privacy_agreement.html"));
            }
        };
        // The sentence has 15 characters. Indices 2 to 7 hold the first bracketed title, index 8
        // is the joining character, and 9 to 14 are the second title, so the spans end at 8 and at
        // the length.
        spannable.setSpan(loginSpan, 2, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(registerSpan, 9, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mProtocolTv.setText(spannable);
        // Without the link movement method the spans would be drawn but would not react to taps.
        mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Called after either login succeeds; its response arrives through the queryPersonInfo
     * observer, which continues with login2Sys.
     */
    private void queryInfo() {
        Map<String, String> params = new HashMap<>(1);
        params.put("action", "checkmanagerlogin");
        viewModel.queryPersonInfo(params);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.login;
    }

    /**
     * Receives clicks from the login button, the forgot-password text and the WeChat icon through
     * the listeners set by the binding class.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.forget_pwd_tv:
                OldSysHelper.showPage(this, "a/manager/retpassword.aspx");
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.wx_login_tv:
                // The loading indicator stays up while WeChat authorizes; here only the empty-code
                // path in the receiver dismisses it.
                showLoading();
                // The receiver is registered before the request is sent so the code broadcast
                // cannot arrive unheard.
                registHandler();
                IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                wxapi.registerApp("YOUR_WECHAT_APP_ID");
                // Requests the user-info scope; the state string travels with the request and
                // comes back with the response.
                SendAuth.Req req = new SendAuth.Req();
                //授权读取用户信息
                req.scope = "snsapi_userinfo";
                //自定义信息
                req.state = "wechat_sdk_demo_test";
                //向微信发送请求
                wxapi.sendReq(req);
                break;
        }
    }

    private WxCodeReciver mReciver;

    /**
     * Registers at most once per activity. Later WeChat taps reuse the same receiver, which stays
     * registered until onDestroy.
     */
    private void registHandler() {
        if (mReciver == null) {
            mReciver = new WxCodeReciver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("code");
            LocalBroadcastManager.getInstance(this).registerReceiver(mReciver, filter);
        }
    }

    private void login() {
        // Checks run in order and each failing one stops the login: the agreement box first, then
        // an empty account, then an empty password.
        if (!mProtocolCB.isChecked()) {
            ToastUtils.showToast(this, "请先 同意《用户协议》和《隐私政策》");
            return;
        }
        // The trimmed values are sent, while login2Sys later remembers the untrimmed field text.
        String acc = mAccEt.getText().toString().trim();
        String pwd = mPwdEt.getText().toString().trim();
        if (UIHelper.isNullValue(acc, R.string.acc_hint)) {
            return;
        }
        if (UIHelper.isNullValue(pwd, R.string.pwd_hint)) {
            return;
        }

        Map<String, String> params = new HashMap<>(3);
        params.put("action", "Login");
        params.put("UserName", acc);
        params.put("password", pwd);
        viewModel.login(params);
    }

    /**
     * Handles the local broadcast with action "code", whose "code" extra carries the WeChat
     * authorization code. A missing or empty code is treated as the user cancelling.
     */
    private class WxCodeReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("code");
            if (TextUtils.isEmpty(code)) {
                dismissLoading();
                ToastUtils.showToast(LoginActivity.this, "取消登陆");
            } else {
                Map<String, String> params = new HashMap<>(2);
                params.put("action", "wechatuserlogin2");
                params.put("code", code);
                viewModel.loginWithWx(params);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is created only when a WeChat login starts, so it may not exist to
        // unregister.
        if (mReciver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReciver);
        }
    }
}
