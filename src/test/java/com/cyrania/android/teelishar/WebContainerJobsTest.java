package com.cyrania.android.teelishar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrania.android.teelishar.PluginActionsTest.Page;
import com.cyrania.android.teelishar.PluginActionsTest.Reply;
import com.cyrania.android.teelishar.stub.BackendStub;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.fw315.sdk.hycontrol.R;
import net.fw315.sdk.hycontrol.config.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * J35 the hycontrol web container; J36 WeChat's answers at the app's WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerJobsTest {
    static final String URL = "http://webapp.example/a/query.aspx";

    @Before
    public void setUp() {
        AppRun.device();
        // Tests below count broadcasts, so ones left by an earlier test must not carry over.
        AppRun.clearLocalBroadcasts();
    }

    /** The rows of the "more" menu, opened with the toolbar's button. */
    static List<View> menu(Page page) {
        // Each call reopens the popup, so the rows come from the latest popup window, not from one
        // opened earlier.
        page.activity.findViewById(R.id.tv_more).performClick();
        ListView list = shadowOf(AppRun.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_title_other);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With a null convertView the adapter builds new row views, which are not the ones on
            // screen; their click listeners still run.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    @Test
    public void j35_pageInTheContainer() throws Exception {
        // the session string hycontrol syncs into the WebView for base_url (nothing in the app writes it)
        SharedPreferencesUtils.put(AppRun.app(), "cookie", "ASP.NET_SessionId=s1");
        Page page = Page.open(URL);
        assertEquals(URL, shadowOf(page.web).getLastLoadedUrl());
        // The cookie is read back for the host's root, not the page path, so it must be set for
        // the whole site.
        assertTrue(CookieManager.getInstance().getCookie("http://webapp.example").contains("ASP.NET_SessionId=s1"));
        // The title the page would report is played through the container's own chrome client.
        shadowOf(page.web).getWebChromeClient().onReceivedTitle(page.web, "防伪查询");
        View bar = page.activity.findViewById(R.id.rl_toolbar);
        assertEquals(List.of("关闭", "防伪查询", "更多"), AppRun.texts(bar));

        List<View> rows = menu(page);
        List<String> items = new ArrayList<>();
        rows.forEach(r -> items.add(((TextView) r.findViewById(R.id.tv_item)).getText().toString()));
        assertEquals(List.of("首页", "后台首页", "扫一扫", "刷新", "分享"), items);
        // Row 1 is the back-office home and loads the site root.
        rows.get(1).findViewById(R.id.ll_item).performClick();
        assertEquals("http://webapp.example", shadowOf(page.web).getLastLoadedUrl());
        // The menu is opened again because the earlier click may have closed it; row 3 is refresh.
        menu(page).get(3).findViewById(R.id.ll_item).performClick();
        assertEquals(1, shadowOf(page.web).getReloadInvocations());

        page.activity.findViewById(R.id.tv_nav_close).performClick();
        assertTrue(page.activity.isFinishing());
        // Exactly one, which relies on setUp having cleared earlier broadcasts.
        assertEquals(1, PluginActionsTest.broadcasts("net.hy315.hycontrol.gotoHomeBack").size());
    }

    @Test
    public void containerErrorViewAndBack() throws Exception {
        Page page = Page.open(URL);
        WebViewClient client = shadowOf(page.web).getWebViewClient();
        View error = page.activity.findViewById(R.id.rl_error_view);
        // The calls come in the order a WebView makes them: the load starts, then the error.
        client.onPageStarted(page.web, URL, null);
        client.onReceivedError(page.web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", URL);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, page.activity.findViewById(R.id.rl_container).getVisibility());
        assertEquals(List.of("网络异常，请检查网络", "点击重新加载"), AppRun.texts(error));
        page.activity.findViewById(R.id.tv_load_again).performClick();
        assertEquals(1, shadowOf(page.web).getReloadInvocations());
        // A finished load of the same page hides the error view again.
        client.onPageFinished(page.web, URL);
        assertEquals(View.GONE, error.getVisibility());

        // a page whose title says it could not be opened shows the error view too
        shadowOf(page.web).getWebChromeClient().onReceivedTitle(page.web, "网页无法打开");
        assertEquals(View.VISIBLE, error.getVisibility());

        // back walks the page's history first, then leaves the container
        shadowOf(page.web).pushEntryToHistory(URL);
        // Two history entries, so the page can go back once.
        shadowOf(page.web).pushEntryToHistory(URL + "?code=1");
        // A load cycle is played so the activity re-reads the history and shows the back button.
        client.onPageStarted(page.web, URL, null);
        client.onPageFinished(page.web, URL);
        View back = page.activity.findViewById(R.id.tv_nav_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(1, shadowOf(page.web).getGoBackInvocations());
        // With no history left, the next back press leaves the container instead of going back.
        shadowOf(page.web).setCanGoBack(false);
        back.performClick();
        assertTrue(page.activity.isFinishing());
    }

    /** A back action the page sets shows the back button on its first page too, and goes where the page says. */
    @Test
    public void pageBackActionOnTheFirstPage() throws Exception {
        Page page = Page.open(URL);
        WebViewClient client = shadowOf(page.web).getWebViewClient();
        View back = page.activity.findViewById(R.id.tv_nav_back);
        assertEquals(View.GONE, back.getVisibility());
        // org.json accepts single quotes and unquoted keys, so this is a valid object.
        page.exec("setNavLeftInfo", new JSONObject("{type:'url',title:'返回列表',value:'?tab=2'}"));
        assertEquals(View.VISIBLE, back.getVisibility());
        // A page load must not drop the back action the page set.
        client.onPageStarted(page.web, URL, null);
        client.onPageFinished(page.web, URL);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // The relative value is resolved against the page, giving URL + "?tab=2".
        assertEquals(URL + "?tab=2", shadowOf(page.web).getLastLoadedUrl());
    }

    /**
     * The page's nav colours: #RGB paints the bar and the status bar; an image address, an rgb value or none leave the
     * status bar. None of them fails the call (on the main thread, where the work runs on a device, that would end the app).
     */
    @Test
    public void navColorForms() throws Exception {
        Page page = Page.open(URL);
        View bar = page.activity.findViewById(R.id.rl_toolbar);
        TextView title = page.activity.findViewById(R.id.tv_guide_title);
        // #f60 is the three-digit form of #ff6600; Color.parseColor accepts only six or eight
        // digits, so the checks use the long form.
        page.noReply(page.exec("setNavColor", new JSONObject("{navigationBarBackgroundColor:'#f60',navigationBarTextStyle:'white'}")));
        assertEquals(Color.parseColor("#ff6600"), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(Color.parseColor("#ff6600"), page.activity.getWindow().getStatusBarColor());
        // Text styles are colour names Color.parseColor accepts, and the title colour must follow
        // them even when the background is ignored.
        String[] styles = {"black", "white", "black"};
        String[] backgrounds = {"http://webapp.example/img/nav.jpg", "rgb(0,0,0)", ""};
        for (int i = 0; i < backgrounds.length; i++) {
            page.noReply(page.exec("setNavColor", new JSONObject().put("navigationBarBackgroundColor", backgrounds[i])
                    .put("navigationBarTextStyle", styles[i])));
            assertEquals(Color.parseColor(styles[i]), title.getCurrentTextColor());
            // The status bar keeps the colour from the first call through all three forms.
            assertEquals(Color.parseColor("#ff6600"), page.activity.getWindow().getStatusBarColor());
        }
    }

    /** Two image shares one after the other: each shares its own images. */
    @Test
    public void twoImageShares() throws Exception {
        Page page = Page.open(URL);
        page.exec("shareImg", new JSONObject("{title:'海报',images:[{type:'url',data:'http://webapp.example/img/a1.png'},"
                + "{type:'url',data:'http://webapp.example/img/a2.png'},{type:'url',data:'http://webapp.example/img/a3.png'}]}"));
        page.exec("shareImg", new JSONObject("{title:'新品',images:[{type:'url',data:'http://webapp.example/img/b1.png'}]}"));
        List<Integer> shared = new ArrayList<>();
        assertTrue(AppRun.waitFor(() -> {
            // Each call takes one started activity off the queue, so a chooser is counted only
            // once.
            ShadowActivity.IntentForResult chooser = shadowOf(page.activity).getNextStartedActivityForResult();
            if (chooser != null) {
                Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
                // A single image goes as ACTION_SEND and counts 1; several go as a list, counted
                // by its size.
                shared.add(Intent.ACTION_SEND.equals(send.getAction()) ? 1 : send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
            }
            return shared.size() == 2;
        }, 5000));
        shared.sort(null);   // the two shares may reach the chooser in either order
        assertEquals(List.of(1, 3), shared);
    }

    /** Whether the loading logo moves in the next half second. */
    static boolean bounces(View logo) {
        float y = logo.getTranslationY();
        // 5 steps of 100 ms is half a second of looper time; any change in translation, even a
        // small one, counts as movement.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (logo.getTranslationY() != y) {
                return true;
            }
        }
        return false;
    }

    /** The loading logo bounces while on its window, stops when taken off it, and bounces again when back. */
    @Test
    public void loadingBouncesOnItsWindowOnly() throws Exception {
        Page page = Page.open(URL);
        View loading = page.activity.findViewById(R.id.rl_loading);
        View logo = loading.findViewById(R.id.shapeChangeView);
        ViewGroup parent = (ViewGroup) loading.getParent();
        assertTrue(bounces(logo));
        // Removing the view takes it off the window, which must stop the animation.
        parent.removeView(loading);
        assertFalse(bounces(logo));
        parent.addView(loading);
        assertTrue(bounces(logo));
    }

    /** As WeChat answers: an intent to the app's WXEntryActivity with the response bundle and WeChat's signature. */
    static Activity weChatAnswers(BaseResp resp) throws Exception {
        Bundle b = new Bundle();
        // The response fields go into the bundle as it stands now, so a Resp reused with a new
        // errCode sends the new code.
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        ComponentName entry = new ComponentName(AppRun.app(), "com.cyrania.android.teelishar.wxapi.WXEntryActivity");
        Intent intent = new Intent().setComponent(entry).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        // WXEntryActivity is declared as an alias: a plain activity has a null targetActivity, and
        // Class.forName(null) would throw.
        String target = AppRun.app().getPackageManager().getActivityInfo(entry, 0).targetActivity;
        return Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
    }

    /** A page's WeChatLogin: WeChat's code goes to its token service, the user info back to the page and the SDK. */
    @Test
    public void j36_weChatLoginCode() throws Exception {
        Page page = Page.open(URL);
        String login = page.exec("WeChatLogin");   // no WeChat on the device: the toast; WeChat's answer is played
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-demo";
        resp.state = "wechat_login";
        weChatAnswers(resp);
        // The reply carries the WeChat user the token service gave for this code.
        Reply r = page.reply(login);
        assertTrue(r.ok());
        assertEquals("获取用户信息成功", r.json().getString("messages"));
        assertEquals("oWx-demo", r.json().getJSONObject("items").getString("openid"));
        assertEquals("小茶", r.json().getJSONObject("items").getString("nickname"));
        // The user is kept after login, so a later getWXUser returns the same openid.
        Reply user = page.reply(page.exec("getWXUser"));
        assertEquals("oWx-demo", user.json().getJSONObject("items").getString("openid"));
    }

    /** Other answers go to the page's open call: the card list, "done", or the error by code. */
    @Test
    public void weChatAnswersToTheOpenCall() throws Exception {
        Page page = Page.open(URL);
        JSONObject share = new JSONObject("{title:'新品',link:'http://webapp.example/a/p.aspx',imgUrl:'',desc:'茶'}");
        // Each exec opens a new call; the WeChat answer goes to the one still open.
        String call = page.exec("ShareLink", share);
        ChooseCardFromWXCardPackage.Resp cards = new ChooseCardFromWXCardPackage.Resp();
        cards.errCode = BaseResp.ErrCode.ERR_OK;
        // The card list is a JSON string, not an array.
        cards.cardItemList = "[{\"card_id\":\"pCard1\",\"encrypt_code\":\"E1\",\"app_id\":\"wx0001\"}]";
        weChatAnswers(cards);
        Reply r = page.reply(call);
        assertTrue(r.ok());
        assertEquals("pCard1", new JSONObject(r.payload()).getJSONArray("data").getJSONObject(0).getString("card_id"));

        call = page.exec("ShareLink", share);
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        weChatAnswers(shared);
        assertEquals("操作成功", page.reply(call).json().getString("messages"));

        int[] codes = {BaseResp.ErrCode.ERR_COMM, BaseResp.ErrCode.ERR_UNSUPPORT, BaseResp.ErrCode.ERR_BAN};
        String[] says = {"普通错误", "普通错误", "未知错误"};
        for (int i = 0; i < codes.length; i++) {
            call = page.exec("ShareLink", share);
            // The same Resp is reused; only its errCode changes before each answer.
            shared.errCode = codes[i];
            weChatAnswers(shared);
            Reply e = page.reply(call);
            assertFalse(e.ok());
            // The error reply carries WeChat's own code as its id.
            assertEquals(codes[i], e.json().getInt("id"));
            assertEquals(says[i], e.json().getString("messages"));
        }
        // the user cancelled or refused: the page hears nothing
        call = page.exec("ShareLink", share);
        shared.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatAnswers(shared);
        // A cancelled answer still closes the call; the next exec opens a fresh one.
        page.noReply(call);
    }

    /** A page's WeChat login that ends in no user answers the page with why, and keeps no user. */
    @Test
    public void weChatLoginFailures() throws Exception {
        Page page = Page.open(URL);
        int[] codes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_SENT_FAILED,
                BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_OK};
        String[] says = {"用户取消", "用户拒绝授权", "发送失败", "获取token失败", "获取用户信息失败"};
        for (int i = 0; i < codes.length; i++) {
            if (i == 4) {
                // WeChat's token service no longer knows the user the code is for
                BackendStub.start().data().getAsJsonObject("wxUsers").remove("oWx-demo");
            }
            String login = page.exec("WeChatLogin");
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = codes[i];
            // i = 3 sends a code the token service does not accept, so the token step fails; the
            // other cases send the code the service knows.
            resp.code = i == 3 ? "wx-code-unknown" : "wx-code-demo";
            resp.state = "wechat_login";
            weChatAnswers(resp);
            Reply r = page.reply(login);
            assertFalse(says[i], r.ok());
            assertEquals(says[i], r.json().getString("messages"));
        }
        // No failure may leave a user stored.
        assertFalse(page.reply(page.exec("getWXUser")).ok());
    }
}
