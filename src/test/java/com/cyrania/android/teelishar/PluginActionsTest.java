/*
 * Drives the MtService Cordova plugin inside a Robolectric-hosted WebViewActivity the way the
 * page's script would. Page.open starts the container through HyControlSdk and plays the page load
 * and bridge handshake by hand. Each test then sends actions through exec, and Page parses the
 * replies out of the packed message queue into its replies map. waitFor steps the paused main
 * looper in 20 ms slices and calls AppRun.deliverStartedServices, so work that ends later can show
 * up; reply and noReply build on it with 5 s and 0.5 s limits. Tests check views, started intents,
 * broadcasts, preferences, toasts or the reply's status and JSON.
 */
package com.cyrania.android.teelishar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrania.android.teelishar.ui.activities.ViewImagesActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.CustomCaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import net.fw315.sdk.hycontrol.R;
import net.fw315.sdk.hycontrol.activity.WebViewActivity;
import net.fw315.sdk.hycontrol.api.HyControlSdk;
import net.fw315.sdk.hycontrol.config.SharedPreferencesUtils;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * J40: MtService's actions, called by the page the way cordova.js calls them ({@link Page}), each group with what
 * the user sees or the reply the page gets.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginActionsTest {
    /**
     * Most tests open this address, and navigation checks build on it: setNavLeftInfo's '?tab=2'
     * must become URL + "?tab=2". ReceiverJobsTest opens the same page.
     */
    static final String URL = "http://webapp.example/a/Manager/Default.aspx";

    /**
     * The hycontrol container showing a page, and the page's side of the Cordova bridge as cordova.js plays it:
     * the bridge is opened with the prompt "gap_init:0" (replies wait in the queue until the page polls),
     * calls go to _cordovaNative.exec, replies come back from exec and from polling.
     */
    static final class Page {
        final WebViewActivity activity;
        final SystemWebView web;
        private final ExposedJsApi api;
        /**
         * The number the gap_init prompt answered with; both exec and retrieveJsMessages must be
         * handed it on every call.
         */
        private final int secret;
        /**
         * Keyed by callback id and filled by read from both exec's return and polling, so a reply
         * that came straight back from exec is found later without a poll; a second reply for the
         * same id replaces the first.
         */
        private final Map<String, Reply> replies = new HashMap<>();
        /**
         * Makes callback ids unique within one Page: the first GoTo call gets "GoTo1", the next
         * "GoTo2".
         */
        private int seq;

        /** The container opened through HyControlSdk as the app's old-system pages open it, the page loaded. */
        static Page open(String url) {
            // LoadingView animates without end: frames only come when the clock is moved (see waitFor)
            ShadowChoreographer.setPaused(true);
            // getNextStartedActivity removes the entry it returns, so the empty loop drains the
            // queue and AppRun.next below gets the container started on the next line, not an
            // older screen.
            while (shadowOf(AppRun.app()).getNextStartedActivity() != null) {
                // screens started before (by receivers of earlier calls) are not this page
            }
            HyControlSdk.from(AppRun.app()).showWebPage(url).setBaseUrl("http://webapp.example").start();
            Page page = new Page(AppRun.next());
            // Drained for the same reason, so later getNextStartedActivityForResult calls (share
            // chooser, capture screen, gallery pick) see what the actions start.
            while (shadowOf(page.activity).getNextStartedActivityForResult() != null) {
                // the container's own start
            }
            return page;
        }

        /**
         * Robolectric's WebView loads nothing, so this replays what a real load would do: the
         * client's page started and finished callbacks, then the prompt that opens the bridge. The
         * prompt's string result is parsed as the secret; a non-numeric answer fails here with
         * NumberFormatException.
         */
        Page(WebViewActivity a) {
            activity = a;
            web = a.findViewById(R.id.webView);
            String url = shadowOf(web).getLastLoadedUrl();
            WebViewClient client = shadowOf(web).getWebViewClient();
            client.onPageStarted(web, url, null);
            client.onPageFinished(web, url);
            // The receiver ignores the confirmation; only getStringResult is read afterwards.
            JsPromptResult r = new JsPromptResult(result -> { });
            shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "", "gap_init:0", r);
            secret = Integer.parseInt(r.getStringResult());
            api = (ExposedJsApi) shadowOf(web).getJavascriptInterface("_cordovaNative");
        }

        /** cordova.exec(ok, fail, "MtService", action, args); returns the callback id. */
        String exec(String action, Object... args) throws Exception {
            // Pre-increment, so numbering starts at 1.
            String id = action + ++seq;
            // Arguments go across as one JSON array string, as cordova.exec sends them:
            // exec("coolMethod", "茶") sends ["茶"], and no arguments sends []. Replies ready during
            // the call come back in exec's return value and are stored by read.
            read(api.exec(secret, "MtService", action, id, new JSONArray(Arrays.asList(args)).toString()));
            return id;
        }

        /** The reply to the call, polled for up to 5 s; null if none came. */
        Reply reply(String id) throws InterruptedException {
            // Yields null when 5 s pass with no reply; tests that go on to call ok() or json()
            // then fail with a NullPointerException.
            waitFor(() -> poll(id), 5000);
            return replies.get(id);
        }

        /** No reply to the call within half a second. */
        void noReply(String id) throws InterruptedException {
            // Only proves silence for half a second; a reply arriving later goes unnoticed.
            assertFalse(waitFor(() -> poll(id), 500));
        }

        private boolean poll(String id) {
            try {
                // Takes whatever the queue holds; every reply read here is kept, so a poll for one
                // id also records the replies to other calls.
                read(api.retrieveJsMessages(secret, false));
            } catch (IllegalAccessException e) {
                // A secret mismatch ends the test as a failure, since a BooleanSupplier cannot
                // throw checked exceptions.
                throw new AssertionError(e);
            }
            return replies.containsKey(id);
        }

        /** The queue's packed messages: "<length> <S|F><keep><status> <callbackId> <payload>", "*" = more. */
        private void read(String s) {
            // Each message is prefixed by its length and a space; the loop stops at the end, on
            // null, or at a '*' that marks more messages waiting, which the next poll picks up.
            // Example: "11 S01 GoTo1 x" gives sp = 2, end = 3 + 11 = 14 and m = "S01 GoTo1 x".
            for (int i = 0; s != null && i < s.length() && s.charAt(i) != '*'; ) {
                int sp = s.indexOf(' ', i);
                int end = sp + 1 + Integer.parseInt(s.substring(i, sp));
                String m = s.substring(sp + 1, end);
                i = end;
                // Messages starting with 'J' carry script for the page to run, not a callback
                // result, and are skipped.
                if (m.charAt(0) != 'J') {
                    String[] p = m.split(" ", 3);
                    // The split limit of 3 keeps spaces inside the payload. For "S01 GoTo1 x": ok
                    // is true, status is parseInt("1") = 1, the id is "GoTo1" and the payload "x".
                    replies.put(p[1], new Reply(m.charAt(0) == 'S', Integer.parseInt(p[0].substring(2)), p[2]));
                }
            }
        }
    }

    /**
     * AppRun.waitFor with the clock moving: the choreographer is paused while a container is open, so the main
     * looper only gets past a pending layout pass (and its sync barrier) when frames are due.
     */
    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Bounded by wall-clock time, while each round moves the looper's clock by 20 ms. The
        // condition is checked once per round before the time check, so it is tried at least once
        // even with millis 0. waitFor(() -> false, n) serves as a pause that keeps the looper
        // running.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            AppRun.deliverStartedServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Gives work on other threads, such as downloads or file deletion, time to finish
            // between rounds.
            Thread.sleep(10);
        }
    }

    /** A plugin result: success or error callback, PluginResult.Status ordinal, encoded payload. */
    record Reply(boolean ok, int status, String payload) {
        /** The JsonMessage {id,messages,items,...} that sendResult sends as a string. */
        JSONObject json() throws Exception {
            // A string payload is encoded with a leading 's', which is cut off so the JSON text
            // inside parses: "s{\"id\":0}" becomes {"id":0}. The echoed array payload of
            // coolMethod is not parsed, only compared as it stands.
            return new JSONObject(payload.startsWith("s") ? payload.substring(1) : payload);
        }
    }

    /**
     * Sees every broadcast the application has sent in this test, so after several Page calls
     * get(0) is the earliest with that action.
     */
    static List<Intent> broadcasts(String action) {
        List<Intent> out = new ArrayList<>();
        for (Intent i : shadowOf(AppRun.app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }

    static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    @Before
    public void setUp() {
        AppRun.device();
    }

    @Test
    public void navBarActions() throws Exception {
        // Most checks here follow exec without waiting, so these actions must change the views
        // during the exec call itself.
        Page page = Page.open(URL);
        View bar = page.activity.findViewById(R.id.rl_toolbar);
        page.exec("setNavTitle", new JSONObject("{navigationBarTitle:'库存管理'}"));
        page.exec("setNavColor", new JSONObject("{navigationBarBackgroundColor:'#3366ff',navigationBarTextStyle:'white'}"));
        assertEquals("库存管理", text(page.activity, R.id.tv_guide_title).getText().toString());
        // Fails with a ClassCastException if the toolbar background is not a plain ColorDrawable.
        assertEquals(Color.parseColor("#3366ff"), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(Color.WHITE, text(page.activity, R.id.tv_guide_title).getCurrentTextColor());
        // The status bar gets the same colour as the bar.
        assertEquals(Color.parseColor("#3366ff"), page.activity.getWindow().getStatusBarColor());

        page.exec("closeTopNav");
        assertEquals(View.GONE, bar.getVisibility());
        page.exec("openTopNav");
        assertEquals(View.VISIBLE, bar.getVisibility());

        // the page's own "more" menu replaces the default one
        page.exec("setNavRightInfo", new JSONObject("{replacing:true,datas:[{type:'url',title:'发货',"
                + "value:'http://webapp.example/a/Manager/SendGoods.aspx',icon:'http://webapp.example/img/send.png'}]}"));
        text(page.activity, R.id.tv_more).performClick();
        // replacing:true leaves only the page's single entry in the popup's list.
        ListView menu = shadowOf(AppRun.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_title_other);
        assertEquals(1, menu.getAdapter().getCount());
        View item = menu.getAdapter().getView(0, null, menu);
        assertEquals("发货", ((TextView) item.findViewById(R.id.tv_item)).getText().toString());
        // Tapping an entry of type 'url' loads its value in the same WebView.
        item.findViewById(R.id.ll_item).performClick();
        assertEquals("http://webapp.example/a/Manager/SendGoods.aspx", shadowOf(page.web).getLastLoadedUrl());

        // back goes where the page says, from the container's first address
        page.exec("setNavLeftInfo", new JSONObject("{type:'url',title:'返回列表',value:'?tab=2'}"));
        text(page.activity, R.id.tv_nav_back).performClick();
        assertEquals(URL + "?tab=2", shadowOf(page.web).getLastLoadedUrl());
    }

    @Test
    public void pageNavigationActions() throws Exception {
        Page page = Page.open(URL);
        Reply go = page.reply(page.exec("GoTo", new JSONObject("{url:'http://webapp.example/a/Manager/report/'}")));
        assertTrue(go.ok());
        assertEquals("成功!", go.json().getString("messages"));
        assertEquals("http://webapp.example/a/Manager/report/", shadowOf(page.web).getLastLoadedUrl());
        // An empty url takes the error callback with its own message.
        Reply bad = page.reply(page.exec("GoTo", new JSONObject("{url:''}")));
        assertFalse(bad.ok());
        assertEquals("无效网址", bad.json().getString("messages"));

        page.exec("Reload");
        // Counts reload calls on the WebView; this is the first.
        assertEquals(1, shadowOf(page.web).getReloadInvocations());

        // a relative address opens another container on the saved base_url
        page.exec("GotoPageClick", new JSONObject("{url:'/a/Manager/SendGoodsRecord.aspx'}"));
        // A relative address does not load in this WebView: another WebViewActivity is started
        // with the full address in "baseurl".
        Intent next = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://webapp.example/a/Manager/SendGoodsRecord.aspx", next.getStringExtra("baseurl"));
        assertEquals("1", next.getStringExtra("baseurl2"));

        page.exec("gotoNativePage", new JSONObject("{page:'mine'}"));
        // The broadcast arrives later, so this waits for it; the request's JSON travels as a
        // string extra named "JSONObject".
        waitFor(() -> !broadcasts("net.hy315.hycontrol.gotoNativePage").isEmpty(), 3000);
        Intent nativePage = broadcasts("net.hy315.hycontrol.gotoNativePage").get(0);
        assertEquals("mine", new JSONObject(nativePage.getStringExtra("JSONObject")).getString("page"));

        page.exec("exitCordovaBrowser");
        // exitCordovaBrowser both finishes the container and broadcasts gotoHomeBack.
        assertTrue(waitFor(page.activity::isFinishing, 3000));
        assertEquals("gotoHomeBack", broadcasts("net.hy315.hycontrol.gotoHomeBack").get(0).getStringExtra("name"));
    }

    @Test
    public void accountActionsCloseTheContainer() throws Exception {
        Context app = AppRun.app();
        // Stored before the page opens, so the account actions have something to clear.
        SharedPreferencesUtils.put(app, "cookie", "ASP.NET_SessionId=s1");
        SharedPreferencesUtils.put(app, "ManagerUserView", "mv1");
        SharedPreferencesUtils.put(app, "wxuserinfo_key", "{\"openid\":\"oWx-demo\"}");
        Page page = Page.open(URL);
        page.exec("WeChatLogout");
        // WeChatLogout removes the stored user and finishes the container during the exec call.
        assertNull(SharedPreferencesUtils.getString("wxuserinfo_key", null));
        assertEquals("WeChatLogout", broadcasts("net.hy315.hycontrol.WeChatLogout").get(0).getStringExtra("name"));
        assertTrue(page.activity.isFinishing());

        page = Page.open(URL);
        page.exec("changePassword");
        assertEquals("changePassword", broadcasts("net.hy315.hycontrol.change_password").get(0).getStringExtra("name"));
        assertTrue(page.activity.isFinishing());

        page = Page.open(URL);
        page.exec("logout");
        // Unlike the two actions above, logout finishes the container only later, so this waits.
        assertTrue(waitFor(page.activity::isFinishing, 3000));
        assertEquals("logout", broadcasts("net.hy315.hycontrol.Logout").get(0).getStringExtra("name"));
        // The session values are overwritten with empty strings rather than removed: a removed key
        // would return the null default.
        assertEquals("", SharedPreferencesUtils.getString("cookie", null));
        assertEquals("", SharedPreferencesUtils.getString("ManagerUserView", null));
        assertEquals("1", SharedPreferencesUtils.getString("nuv", null));
    }

    @Test
    public void weChatUserAndShareActions() throws Exception {
        Page page = Page.open(URL);
        Reply none = page.reply(page.exec("getWXUser"));
        assertFalse(none.ok());
        // The failure reply carries id -1.
        assertEquals(-1, none.json().getInt("id"));
        assertEquals("获取用户信息失败", none.json().getString("messages"));

        // Stored after the page opened: getWXUser reads the preference on each call.
        SharedPreferencesUtils.put(AppRun.app(), "wxuserinfo_key", "{\"openid\":\"oWx-demo\",\"nickname\":\"茶友\"}");
        Reply user = page.reply(page.exec("getWXUser"));
        assertTrue(user.ok());
        assertEquals("oWx-demo", user.json().getJSONObject("items").getString("openid"));

        // ShareImage answers with the WeChat user, then both show the WeChat share sheet
        Reply share = page.reply(page.exec("ShareImage", new JSONObject("{imgUrl:'http://webapp.example/img/p.png',"
                + "link:'http://webapp.example/a/p.aspx',title:'新品',desc:'茶'}")));
        assertEquals("茶友", share.json().getJSONObject("items").getString("nickname"));
        PopupWindow sheet = shadowOf(AppRun.app()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertTrue(AppRun.texts(sheet.getContentView()).containsAll(List.of("分享到", "微信好友", "朋友圈", "取消")));
        // Dismissed so a showing sheet checked next comes from ShareLink.
        sheet.dismiss();
        String link = page.exec("ShareLink", new JSONObject("{title:'新品',link:'http://webapp.example/a/p.aspx',"
                + "imgUrl:'http://webapp.example/img/p.png',desc:'茶'}"));
        assertTrue(shadowOf(AppRun.app()).getLatestPopupWindow().isShowing());
        // ShareLink with a link shows the sheet but answers nothing.
        page.noReply(link);
        // With no link or image, ShareLink fails at once.
        Reply noLink = page.reply(page.exec("ShareLink", new JSONObject("{title:'新品'}")));
        assertFalse(noLink.ok());
        assertEquals("分享失败", noLink.json().getString("messages"));
    }

    @Test
    public void weChatAndAlipayAbsent() throws Exception {
        Page page = Page.open(URL);
        String login = page.exec("WeChatLogin");
        // With no WeChat app on the device, WeChatLogin only shows the toast and answers nothing.
        assertEquals("请您先安装微信客户端", ShadowToast.getTextOfLatestToast());
        page.noReply(login);

        Reply apps = page.reply(page.exec("payAppIsInstallation"));
        assertTrue(apps.ok());
        // items holds a JSON string, which is parsed a second time.
        JSONObject installed = new JSONObject(apps.json().getString("items"));
        assertEquals("0", installed.getJSONObject("alipay").getString("isInstall"));
        assertEquals("未安装支付宝", installed.getJSONObject("alipay").getString("state"));
        assertEquals("0", installed.getJSONObject("weixin").getString("isInstall"));
    }

    /** PayApi's server is the hycontrol setting server_address, which the app sets: the order comes from there. */
    @Test
    public void paymentsEndUnpaid() throws Exception {
        Page page = Page.open(URL);
        Reply ali = page.reply(page.exec("AliPay", new JSONObject("{AppId:'2021000000000001',Body:'代理升级',"
                + "OutTradeNo:'T1001',TotalAmount:'0.01',CallbackUrl:'http://webapp.example/pay/notify',OrderVerify:'v1'}")));
        // AliPay reports its failure on the success callback: id 0 and the failure text in items,
        // plus a toast.
        assertTrue(ali.ok());
        assertEquals(0, ali.json().getInt("id"));
        assertEquals("支付失败", ali.json().getString("items"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        Reply wx = page.reply(page.exec("WeChatPay", new JSONObject("{AppId:'wx0001',Body:'代理注册',OutTradeNo:'T1002',"
                + "TradeType:'APP',isPayType:'registry',OrderVerify:'v1'}")));
        // The registry payment fails on the error callback with code -5.
        assertFalse(wx.ok());
        assertEquals("未安装微信或者微信版本过低", wx.json().getString("messages"));
        assertEquals(-5, wx.json().getJSONObject("items").getInt("code"));

        // the upgrade payment answers its errors on the success callback
        Reply upgrade = page.reply(page.exec("WeChatPay", new JSONObject("{AppId:'wx0001',Body:'代理升级',"
                + "TradeType:'APP',isPayType:'upgrade'}")));
        assertTrue(upgrade.ok());
        assertEquals(0, upgrade.json().getInt("id"));
        assertEquals(-5, upgrade.json().getJSONObject("items").getInt("code"));
        assertEquals("未安装微信或者微信版本过低", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceInfoActions() throws Exception {
        // Permission, an enabled network provider and a last known position, so getLocation can
        // answer from that provider.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) AppRun.app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.16);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        SharedPreferencesUtils.put(AppRun.app(), "wxuserinfo_key", "{\"openid\":\"oWx-demo\"}");
        Page page = Page.open(URL);

        JSONObject ids = page.reply(page.exec("getIds")).json().getJSONObject("items");
        // getIds combines a device UUID with the openid of the stored user.
        assertFalse(ids.getString("UUID").isEmpty());
        assertEquals("oWx-demo", ids.getString("openid"));

        Reply location = page.reply(page.exec("getLocation"));
        assertTrue(location.ok());
        assertEquals(30.25, location.json().getJSONObject("items").getDouble("latitude"), 0.001);
        assertEquals(120.16, location.json().getJSONObject("items").getDouble("longitude"), 0.001);

        // no step sensor on this device
        Reply steps = page.reply(page.exec("runningStatistics"));
        assertFalse(steps.ok());
        assertEquals("不支持计步功能", steps.json().getString("messages"));
        // Without a step sensor the reply is an error that still carries a step count of 0.
        assertEquals(0, steps.json().getJSONObject("items").getInt("stepCount"));
    }

    @Test
    public void clipboardAndCacheActions() throws Exception {
        Page page = Page.open(URL);
        page.exec("CopyText", new JSONObject("{text:'FW315-8888'}"));
        ClipboardManager cm = (ClipboardManager) AppRun.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FW315-8888", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // A nested, non-empty cache folder; clearWebCache must remove the whole webviewCache
        // folder, which happens later, hence the wait.
        File cache = new File(page.activity.getFilesDir(), "webviewCache/page");
        cache.mkdirs();
        new File(cache, "a.html").createNewFile();
        page.exec("clearWebCache");
        assertTrue(waitFor(() -> !new File(page.activity.getFilesDir(), "webviewCache").exists(), 3000));
    }

    @Test
    public void shareImgDownloadsAndSharesTheImages() throws Exception {
        Page page = Page.open(URL);
        page.exec("shareImg", new JSONObject("{title:'海报',imgUrl:'http://portal.example/img/poster.png',images:["
                + "{type:'base64',data:'data:image/png;base64,iVBORw0KGgo='},{type:'url',data:'http://webapp.example/img/a.png'}]}"));
        ShadowActivity activity = shadowOf(page.activity);
        // The images are fetched away from the main thread; the chooser is started only once all
        // are saved.
        assertTrue(waitFor(() -> activity.peekNextStartedActivityForResult() != null, 5000));
        Intent chooser = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        // the base64 image and both downloads (imgUrl taken on the page's base_url)
        List<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Three files: the base64 image, the 'url' image and imgUrl, the last taken on the
        // base_url.
        assertEquals(3, files.size());
        for (Uri f : files) {
            // Every file is shared through the app's FileProvider authority.
            assertEquals("com.cyrania.android.teelishar.fileprovider", f.getAuthority());
        }
    }

    @Test
    public void chooseImageAndPreview() throws Exception {
        Page page = Page.open(URL);
        String choose = page.exec("chooseImage", new JSONObject("{quality:80}"));
        // The dialog's texts, in order: gallery, camera, cancel.
        assertEquals("[从相册选择, 拍照, 取消]", AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_from_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File png = new File(AppRun.app().getCacheDir(), "picked.png");
        // A real 8x8 PNG, so the plugin has a readable image behind the returned Uri.
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "png", png);
        // Answers the gallery pick as the picker would, with the file's Uri as data.
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Reply picked = page.reply(choose);
        assertTrue(picked.ok());
        assertFalse(picked.json().getString("items").isEmpty());

        // the same sheet from getLocalImgData; the user comes back without a picture
        String local = page.exec("getLocalImgData", new JSONObject("{}"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_from_gallery).performClick();
        pick = shadowOf(page.activity).getNextStartedActivityForResult();
        // Cancelling without data yields an error-message reply, not silence.
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消选择图片", page.reply(local).json().getString("messages"));

        page.exec("previewImage", new JSONObject("{customIndex:1,ImgData:[{imageUrl:'http://webapp.example/img/1.png'},"
                + "{imageUrl:'http://webapp.example/img/2.png'}]}"));
        Intent preview = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(ViewImagesActivity.class.getName(), preview.getComponent().getClassName());
        // customIndex arrives as the int extra "1"; each imageUrl is handed on as "url" in the
        // JSON array extra "action".
        assertEquals(1, preview.getIntExtra("1", 0));
        assertEquals("http://webapp.example/img/2.png", new JSONArray(preview.getStringExtra("action")).getJSONObject(1).getString("url"));
        // An empty ImgData starts nothing and shows a toast.
        page.exec("previewImage", new JSONObject("{ImgData:[]}"));
        assertEquals("没有任何图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceRecording() throws Exception {
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Page page = Page.open(URL);
        assertEquals("开始录音", page.reply(page.exec("startRecord")).json().getString("messages"));
        Reply stop = page.reply(page.exec("stopRecord"));
        assertTrue(stop.ok());
        // The recording is saved as a numbered .m4a under hy_sdk/images/record.
        assertTrue(stop.json().getString("items").matches(".*/hy_sdk/images/record/\\d+\\.m4a"));

        page.reply(page.exec("startRecord"));
        // Ending the recording through onVoiceRecordEnd sends no reply within half a second.
        page.noReply(page.exec("onVoiceRecordEnd"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanQRCodeThroughTheCapture() throws Exception {
        String code = "http://webapp.example/a/query.aspx?code=8000123";
        // Encodes the address as a 200x200 QR matrix with ZXing.
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // A set module becomes black, every other pixel white.
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        // Saved in the files folder under the name CustomCaptureActivity.CAMERA_FRAME; the test
        // expects the capture screen to read the code from it.
        ImageIO.write(img, "png", new File(AppRun.app().getFilesDir(), CustomCaptureActivity.CAMERA_FRAME));
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.CAMERA);
        Page page = Page.open(URL);
        String scan = page.exec("scanQRCode", new JSONObject("{needResult:1,scanType:1}"));
        ShadowActivity container = shadowOf(page.activity);
        assertTrue(waitFor(() -> container.peekNextStartedActivityForResult() != null, 3000));
        Intent capture = container.getNextStartedActivityForResult().intent;
        // Robolectric does not run started activities, so the capture screen is built with the
        // same intent; it must finish during setup with its result.
        CustomCaptureActivity camera = Robolectric.buildActivity(CustomCaptureActivity.class, capture).setup().get();
        assertTrue(camera.isFinishing());
        // Hands the capture screen's result back to the container, as the system would.
        container.receiveResult(capture, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Reply r = page.reply(scan);
        assertTrue(r.ok());
        assertEquals(code, r.json().getString("items"));
    }

    @Test
    public void scanQRCodeDeniedOrCancelled() throws Exception {
        Page page = Page.open(URL);
        String denied = page.exec("scanQRCode", new JSONObject("{needResult:0,scanType:1}"));
        // Without the CAMERA permission, scanQRCode asks for it instead of starting the scanner.
        ShadowActivity.PermissionsRequest ask = shadowOf(page.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        page.activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // Drops the permission request's own started activity so later checks see only the
        // scanner.
        shadowOf(page.activity).getNextStartedActivityForResult(); // the system's permission dialog
        Reply r = page.reply(denied);
        assertFalse(r.ok());
        // A denied permission answers with status 3.
        assertEquals(3, r.status()); // ILLEGAL_ACCESS_EXCEPTION

        // no code in sight: the user leaves the scanner with Back; the result without data fails the scan
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.CAMERA);
        String scan = page.exec("scanQRCode", new JSONObject("{needResult:0,scanType:1}"));
        ShadowActivity container = shadowOf(page.activity);
        assertTrue(waitFor(() -> container.peekNextStartedActivityForResult() != null, 3000));
        Intent capture = container.getNextStartedActivityForResult().intent;
        CustomCaptureActivity camera = Robolectric.buildActivity(CustomCaptureActivity.class, capture).setup().get();
        // Back press leaves with RESULT_CANCELED and no data, which the plugin answers as a failed
        // scan.
        camera.onBackPressed();
        container.receiveResult(capture, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        Reply back = page.reply(scan);
        assertFalse(back.ok());
        assertEquals("扫描失败", back.json().getString("messages"));
    }

    /**
     * The no-ops answer nothing; execute returns false (Cordova answers INVALID_ACTION) for unknown actions;
     * getNetworkType answers with the network type.
     */
    @Test
    public void invalidActionsAndNoOps() throws Exception {
        Page page = Page.open(URL);
        // Each of these actions is accepted but answers nothing within half a second.
        for (String action : List.of("uploadImage", "downloadImage", "playVoice", "pauseVoice", "onVoicePlayEnd", "uploadVoice",
                "downloadVoice", "translateVoice")) {
            page.noReply(page.exec(action, new JSONObject()));
        }
        // shareVideo is unknown, so the reply is INVALID_ACTION on the error callback.
        Reply r = page.reply(page.exec("shareVideo", new JSONObject()));
        assertFalse(r.ok());
        assertEquals(7, r.status()); // INVALID_ACTION
        ConnectivityManager cm = (ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so getNetworkType answers "wifi".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Reply net = page.reply(page.exec("getNetworkType", new JSONObject()));
        assertTrue(net.ok());
        assertEquals("wifi", net.json().getJSONObject("items").getString("networkType"));
        // coolMethod echoes its arguments array unchanged.
        Reply echo = page.reply(page.exec("coolMethod", "茶"));
        assertTrue(echo.ok());
        assertEquals("[\"茶\"]", echo.payload());
        // With no argument the error payload is the 's'-prefixed encoded string.
        Reply empty = page.reply(page.exec("coolMethod"));
        assertFalse(empty.ok());
        assertEquals("sExpected one non-empty string argument.", empty.payload());
    }
}
