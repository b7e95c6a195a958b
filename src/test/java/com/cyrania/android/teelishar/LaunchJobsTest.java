/*
 * Robolectric tests drive the app from process start through the splash screen into MainActivity.
 * They check SDK setup, the first-run agreement screen, the kefu login that builds the tabs, and
 * the update dialog. Each test starts from setUp's AppRun.device() and a reset User, and tearDown
 * drains the app's OkHttp calls so no reply crosses into the next test. launch() is the shared
 * path: it runs the splash delay, builds MainActivity from the intent the splash started, delivers
 * started services, then waits for the five tabs. Tests arrange state before launch by writing
 * SpUtil keys such as "agreetment" or by editing BackendStub's data.
 */
package com.cyrania.android.teelishar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cyrania.android.teelishar.base.User;
import com.cyrania.android.teelishar.imageloader.LoadImageHelper;
import com.cyrania.android.teelishar.net.RxManager;
import com.cyrania.android.teelishar.stub.BackendStub;
import com.cyrania.android.teelishar.ui.activities.AgreetmentActivity;
import com.cyrania.android.teelishar.ui.activities.SimpleWebViewActivity;
import com.cyrania.android.teelishar.ui.activities.SplashActivity;
import com.cyrania.android.teelishar.util.SpUtil;
import com.cyrania.android.teelishar.view.X5WebView;
import com.cyrania.android.teelishar.viewmodel.UserInfoViewModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import net.fw315.sdk.hycontrol.config.Md5Util;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.cordova.wechat.WeChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J1–J5: app start, splash, agreement, the main shell behind the kefu login, update check. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {
    /**
     * Order matters: launch() and kefuLoggedInBeforeBuildsTabsAtOnce compare with List.equals, so
     * the tab row must read exactly first to last.
     */
    private static final List<String> TABS = List.of("首页", "每周推荐", "动态", "客服", "我的");

    @Before
    public void setUp() {
        AppRun.device();
        User.get().reset();
    }

    @After
    public void tearDown() {
        quiet();
    }

    /**
     * Waits for the app's requests still on the way: a reply landing in the next test would reach this
     * test's screens after Robolectric has reset the main looper.
     */
    static void quiet() {
        // The client is read from RxManager's private field, since the test needs its dispatcher
        // to see calls still in flight.
        OkHttpClient client = ReflectionHelpers.getField(RxManager.getInstance(), "mClient");
        // A null client means the app never built one, so there is nothing to wait for; otherwise
        // the test fails if calls are still running after 5000 ms.
        assertTrue(AppRun.waitFor(() -> client == null || client.dispatcher().runningCallsCount() == 0, 5000));
        // The condition never holds, so this only lets 60 ms pass, and its false result is ignored
        // on purpose.
        AppRun.waitFor(() -> false, 60); // the last reply's hand-over to the main thread
    }

    /** Splash → (1.5 s) → MainActivity, waited for until the kefu login has built the tabs. */
    static MainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1499 ms nothing may have started yet; the extra 1 ms below then proves the splash
        // hands over at exactly 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertNull(shadowOf(AppRun.app()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(splash.isFinishing());
        // getNextStartedActivity consumes the intent, unlike the peek above, so later checks for a
        // next started activity see only what MainActivity starts.
        Intent intent = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Only create() is run here, so the services asked for in onCreate can be delivered before
        // onStart and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        // as on a device, the DownloadService start asked for in onCreate runs before the server's replies
        AppRun.deliverStartedServices();
        MainActivity main = controller.start().postCreate(null).resume().visible().get();
        // The tabs appear only after the kefu login answers, so this polls for up to 5000 ms
        // instead of checking once.
        assertTrue("no tabs", AppRun.waitFor(() -> tabs(main).equals(TABS), 5000));
        return main;
    }

    static List<String> tabs(MainActivity main) {
        return AppRun.texts(main.findViewById(R.id.tab_layout));
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast was shown; otherwise the text comes from the TextView kept as
        // the toast view's tag, not from a child view.
        return t == null ? null : ((TextView) t.getView().getTag()).getText().toString();
    }

    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dismissed dialogs, so isShowing is checked too, and the
            // version_name view tells the update dialog apart from any other.
            if (d.isShowing() && d.findViewById(R.id.version_name) != null) return d;
        }
        return null;
    }

    @Test
    public void j1_appInitSetsUpEverySdkInTheMainProcess() {
        Application app = AppRun.app();
        assertSame(app, TeelisharApp.get());
        assertTrue(QbSdk.getIsInitX5Environment());
        assertNotNull(LoadImageHelper.get());
        assertEquals("YOUR_WX_APP_ID", WeChat.getAppId(app));
        SpUtil.setString("probe", "1");
        assertEquals("1", app.getSharedPreferences("teelish_sp", 0).getString("probe", null));
        assertEquals(Map.of("hdn", "imei"), TeelisharApp.sHeaders);
        // Exactly three interceptors are expected on RxManager's shared list after app start.
        assertEquals(3, RxManager.getInstance().mInterceptors.size());
        assertNotNull(FileDownloadHelper.getAppContext());
        assertNotNull(UIProvider.getInstance().getUserProfileProvider());
        // The JPush checks read what the JPushInterface test double recorded: init was called and
        // debug mode was left off.
        assertTrue(JPushInterface.recordedInit());
        assertFalse(JPushInterface.recordedDebugMode());
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
    }

    @Test
    public void j2j4_visitorGetsFiveTabsAfterKefuAccountIsRegistered() {
        // Setting the agreement flag first keeps launch() from opening AgreetmentActivity.
        SpUtil.setBoolean("agreetment", true);
        launch();
        // kefu said 204 (no such user): POST /custservice/reg created it, the retry logged in
        String rid = JPushInterface.getRegistrationID(AppRun.app());
        assertEquals(rid, ChatClient.getInstance().currentUserName());
        // The stub's visitor state keeps the kefu account as a one-element JSON array, so its
        // toString is compared with the registration id quoted in brackets.
        assertEquals("[\"" + rid + "\"]", BackendStub.start().userState("visitor").get("kefu").toString());
        // Nothing else was started: with the agreement already accepted, MainActivity opens no
        // AgreetmentActivity.
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }

    @Test
    public void j4_memberLogsIntoKefuWithMd5OfIdAndBindsIt() throws Exception {
        // what an earlier login left: the user centre's reply, its session view and the API token
        String body = "{\"userId\":10086,\"s\":\"" + UserInfoViewModel.encrypt("10086") + "\"}";
        // The login goes straight to the stub with a plain OkHttp client, so the token saved below
        // is one the stub really issued.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("http://app.example/user/login")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute()) {
            JsonObject data = JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("data");
            SpUtil.setString("thn", data.get("token").getAsString());
        }
        SpUtil.setString("ManagerUserView", "s-demo");
        SpUtil.setString("user_info", "{\"id\":1,\"items\":{\"ID\":10086,\"UserName\":\"demo\",\"Name\":\"王小茶\","
                + "\"Phone\":\"13800138000\",\"ManagerUserView\":\"s-demo\"}}");
        SpUtil.setBoolean("agreetment", true);
        launch();
        // The expected kefu account is the MD5 of the user id "10086", not the registration id a
        // visitor gets.
        String account = Md5Util.String2MD5("10086");
        assertEquals(account, ChatClient.getInstance().currentUserName());
        assertEquals("1_10086", JPushInterface.recordedAlias());
        // Binding the kefu account to the member happens after the tabs appear, so the stub's
        // state is polled for csUid for up to 3000 ms.
        assertTrue(AppRun.waitFor(() -> BackendStub.start().userState("10086").has("csUid"), 3000));
        assertEquals(account, BackendStub.start().userState("10086").get("csUid").getAsString());
    }

    @Test
    public void kefuLoggedInBeforeBuildsTabsAtOnce() {
        SpUtil.setBoolean("agreetment", true);
        launch();
        // A second MainActivity needs no waiting: the kefu session from the first launch is still
        // logged in, so the tabs are built during setup().
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(TABS, tabs(again));
    }

    @Test
    public void j3_firstRunAgreementShowsBothPagesAndIsRemembered() throws Exception {
        // Without the agreement flag, launch() leads MainActivity to start AgreetmentActivity,
        // which AppRun.next() picks up.
        launch();
        AgreetmentActivity agree = AppRun.next();
        TextView text = agree.findViewById(R.id.agreetment_tv);
        // The test relies on span order: the first link is the user agreement and the second the
        // privacy policy, matching pages below.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        String[][] pages = {{"用户协议", "user_agreement.html"}, {"隐私政策", "privacy_agreement.html"}};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            SimpleWebViewActivity page = AppRun.next();
            assertEquals(pages[i][0], ((TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
            String url = ((X5WebView) page.findViewById(R.id.webview)).getUrl();
            assertTrue(url, url.startsWith("file:") && url.endsWith("/android_asset/" + pages[i][1]));
            // open throws IOException if the asset is not packaged, so this proves the page the
            // WebView loads exists.
            page.getAssets().open(pages[i][1]).close();
        }
        agree.findViewById(R.id.btn_agreet).performClick();
        assertTrue(agree.isFinishing());
        // After agreeing, a fresh MainActivity starts nothing, which shows the agreement flag was
        // saved.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }

    @Test
    public void backTwiceWithoutAgreeingClosesTheApp() {
        MainActivity main = launch();
        AgreetmentActivity agree = AppRun.next();
        // The first back press only shows the exit toast and leaves the screen open.
        agree.onBackPressed();
        assertEquals("再按一次退出", toast());
        assertFalse(agree.isFinishing());
        agree.onBackPressed();
        assertTrue(agree.isFinishing());
        // The second press also ends MainActivity behind it, which is polled for up to 1000 ms.
        assertTrue(AppRun.waitFor(main::isFinishing, 1000));
        // Leaving by back never stores the agreement, so the next start asks again.
        assertFalse(SpUtil.getBoolean("agreetment", false));
    }

    @Test
    public void j5_newerVersionOnServerShowsUpdateDialog() {
        SpUtil.setBoolean("agreetment", true);
        launch();
        assertTrue(AppRun.waitFor(() -> updateDialog() != null, 3000));
        List<String> texts = AppRun.texts(updateDialog().getWindow().getDecorView());
        // The dialog texts are printed on failure; the stub offers version 1.0.8 with two lines of
        // notes.
        assertTrue(texts.toString(), texts.contains("1.0.8") && texts.contains("1. 新增动态分享\n2. 修复已知问题"));
    }

    @Test
    public void noUpdateDialogWhenServerHasNoNewerVersion() {
        SpUtil.setBoolean("agreetment", true);
        // This is the stub's live update object, so each change below is what the next launch() is
        // answered with.
        JsonObject update = BackendStub.start().data().getAsJsonObject("update");
        // data:null (the server has no package of this name), then the same version as installed (107)
        for (String[] entry : new String[][] {{"com.cyrania.android.other", "108"}, {AppRun.app().getPackageName(), "107"}}) {
            update.addProperty("pkName", entry[0]);
            update.addProperty("versionCode", Integer.parseInt(entry[1]));
            launch();
            // the download service started for the check leaves the foreground once the answer is in
            assertTrue(AppRun.waitFor(() -> shadowOf(TeelisharApp.getTeelisharApp().getDownloadService()).isForegroundStopped(), 3000));
            assertNull(updateDialog());
        }
    }
}
