package com.cyrania.android.teelishar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrania.android.teelishar.base.User;
import com.cyrania.android.teelishar.stub.BackendStub;
import com.cyrania.android.teelishar.ui.comm.activity.ChangePwdActivity;
import com.cyrania.android.teelishar.ui.login.LoginActivity;
import com.cyrania.android.teelishar.util.SpUtil;
import com.hyphenate.chat.ChatClient;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J24–J26, J33, J39: log in with a password or WeChat, change the password, log out, kick-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        AppRun.device();
        AppRun.clearLocalBroadcasts();
        User.get().reset();
        SpUtil.setBoolean("agreetment", true);
    }

    /** The text of the app's shared toast (ToastUtils) or of a plain one. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        return t.getView() != null && t.getView().getTag() instanceof TextView
                ? ((TextView) t.getView().getTag()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types key by key, as on a keyboard: the field's input type decides which keys it takes. */
    static void keys(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.setText("");
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
    }

    /** Clicks a view and runs the frame (ButterKnife ignores a second click within one frame). */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to start an activity of this class (others started before it are passed over). */
    static Intent started(Class<?> cls) {
        Intent[] hit = new Intent[1];
        assertTrue("no " + cls.getSimpleName() + " started", AppRun.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(AppRun.app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    hit[0] = i;
                    return true;
                }
            }
            return false;
        }, 5000));
        return hit[0];
    }

    static LoginActivity loginWith(String acc, String pwd) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.acc_et, acc);
        type(login, R.id.pwd_et, pwd);
        click(login, R.id.login_btn);
        return login;
    }

    /** The main shell the login opened, once its tabs are up and Mine shows the member. */
    static ActivityController<MainActivity> shell(Intent main) {
        ActivityController<MainActivity> c = AppRun.start(main);
        assertTrue("Mine shows no member", AppRun.waitFor(() -> AppRun.texts(c.get().getWindow().getDecorView()).contains("王小茶"), 5000));
        return c;
    }

    /** demo logged in with the password, in the main shell. */
    static ActivityController<MainActivity> member() {
        loginWith("demo", "123456");
        return shell(started(MainActivity.class));
    }

    /** WeChat answers the app's SendAuth request, the way it starts <package>.wxapi.WXEntryActivity. */
    static Activity wechatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";   // WeChat returns the state the app's screens ask with
        resp.errCode = code == null ? SendAuth.Resp.ErrCode.ERR_USER_CANCEL : SendAuth.Resp.ErrCode.ERR_OK;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        Intent i = new Intent().setClassName(AppRun.app(), AppRun.app().getPackageName() + ".wxapi.WXEntryActivity")
                .putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, 0x28000000, "com.tencent.mm"));
        ActivityInfo alias = AppRun.app().getPackageManager().resolveActivity(i, 0).activityInfo;
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> target = (Class<Activity>) Class.forName(alias.targetActivity);
            Activity entry = Robolectric.buildActivity(target, i).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return entry;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void passwordLoginOpensMainShellAsMember() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);   // remember the password
        type(login, R.id.acc_et, "demo");
        type(login, R.id.pwd_et, "123456");
        click(login, R.id.login_btn);
        Intent main = started(MainActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(login.isFinishing());
        assertEquals(Long.valueOf(10086), User.userId());
        assertEquals(SpUtil.getString("thn", null), TeelisharApp.sHeaders.get("thn"));   // the new system's token
        assertNotNull(TeelisharApp.sHeaders.get("thn"));
        shell(main);
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("demo", ((EditText) again.findViewById(R.id.acc_et)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.pwd_et)).getText().toString());
    }

    @Test
    public void loginStopsOnUntickedProtocolEmptyFieldOrWrongPassword() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.protocol_cb)).setChecked(false);
        type(login, R.id.acc_et, "demo");
        type(login, R.id.pwd_et, "123456");
        click(login, R.id.login_btn);
        assertEquals("请先 同意《用户协议》和《隐私政策》", toast());

        ((CheckBox) login.findViewById(R.id.protocol_cb)).setChecked(true);
        type(login, R.id.pwd_et, "  ");
        click(login, R.id.login_btn);
        assertEquals("请输入密码", toast());

        type(login, R.id.pwd_et, "654321");
        click(login, R.id.login_btn);
        assertTrue(AppRun.waitFor(() -> "用户名或密码错误".equals(toast()), 5000));   // id 0: the user centre's message
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        assertTrue(User.get().isVisitor());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wechatLoginOpensMainShell() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.wx_login_tv);
        Activity entry = wechatAnswers("wx-code-demo");
        assertTrue(entry.isFinishing());
        shell(started(MainActivity.class));
        assertEquals(Long.valueOf(10086), User.userId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wechatLoginCancelledOrNotBound() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.wx_login_tv);
        wechatAnswers(null);
        assertEquals("取消登陆", toast());
        click(login, R.id.wx_login_tv);
        wechatAnswers("wx-code-new");   // a WeChat user no account is bound to: id 0
        assertTrue(AppRun.waitFor(() -> "该微信未绑定账号".equals(toast()), 5000));
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        assertTrue(User.get().isVisitor());
    }

    @Test
    public void changePasswordReturnsToLogin() {
        MainActivity shell = member().get();
        click(shell, R.id.change_pwd_layout);
        ChangePwdActivity change = AppRun.<ChangePwdActivity>start(started(ChangePwdActivity.class)).get();
        keys(change, R.id.old_pwd_et, "123456");
        keys(change, R.id.new_pwd_et, "tea2026");   // a password with letters
        keys(change, R.id.conf_new_pwd_et, "tea2026");
        click(change, R.id.change_btn);
        started(LoginActivity.class);
        assertEquals("修改密码成功，请重新登录！", toast());
        assertTrue(User.get().isVisitor());
        assertTrue(AppRun.waitFor(() -> change.isFinishing() && shell.isFinishing(), 2000));
        loginWith("demo", "tea2026");
        started(MainActivity.class);
    }

    @Test
    public void changePasswordChecks() {
        member();
        ActivityController<ChangePwdActivity> screen = Robolectric.buildActivity(ChangePwdActivity.class).setup();
        ChangePwdActivity change = screen.get();
        type(change, R.id.new_pwd_et, "654321");
        type(change, R.id.conf_new_pwd_et, "654321");
        click(change, R.id.change_btn);
        assertEquals("请输入原密码", toast());
        type(change, R.id.old_pwd_et, "123456");
        type(change, R.id.conf_new_pwd_et, "654322");
        click(change, R.id.change_btn);
        assertEquals("两次输入的新密码不一致", toast());
        type(change, R.id.old_pwd_et, "111111");
        type(change, R.id.conf_new_pwd_et, "654321");
        click(change, R.id.change_btn);
        assertTrue(AppRun.waitFor(() -> "原密码错误".equals(toast()), 5000));
        assertFalse(change.isFinishing());
        assertFalse(User.get().isVisitor());
        ShadowToast.reset();
        change.findViewById(R.id.change_btn).performClick();
        screen.pause().stop().destroy();   // the user leaves before the answer: it ends with the screen
        AppRun.settle();
        assertNull(toast());
    }

    @Test
    public void logoutReturnsToLoginAsVisitor() {
        MainActivity shell = member().get();
        click(shell, R.id.logout_item);
        Intent login = started(LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(User.get().isVisitor());
        assertNull(SpUtil.getString("user_info", null));
        assertFalse(ChatClient.getInstance().isLoggedInBefore());
        assertTrue(AppRun.waitFor(shell::isFinishing, 2000));
    }

    @Test
    public void kickOutOn110And998ReturnsToLogin() {
        for (int status : new int[] {110, 998}) {
            ActivityController<MainActivity> shell = member();
            BackendStub.start().endSessions(status);
            shell.pause().resume();   // Mine asks for its unread count again
            started(LoginActivity.class);
            assertEquals(status + "", "登录失效，请重新登录！", toast());
            assertTrue(User.get().isVisitor());
            assertTrue(AppRun.waitFor(shell.get()::isFinishing, 2000));
            shell.pause().stop().destroy();
            BackendStub.start().reset();
        }
    }
}
