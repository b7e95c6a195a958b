/*
 * Robolectric tests of a member's Mine tab and the screens it opens: update check and APK
 * download, DownloadService's file queue, messages with unread dots, collections with paging,
 * WeChat bind and unbind, the old system's pages, cache clearing, agreements and avatar updates.
 * setUp reuses AccountJobsTest's setUp, then wires FileDownloader's separate-process service into
 * this JVM so downloads complete. Most tests get the shell from AccountJobsTest.member() and reach
 * Mine's views through mine(). The helpers click, withText, dialogShowing and waitTicking advance
 * the main looper and find views. Tests edit BackendStub's data in place to choose the server's
 * answers.
 */
package com.cyrania.android.teelishar;

import static com.cyrania.android.teelishar.AccountJobsTest.member;
import static com.cyrania.android.teelishar.AccountJobsTest.started;
import static com.cyrania.android.teelishar.AccountJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrania.android.teelishar.PluginActionsTest.Page;
import com.cyrania.android.teelishar.PluginActionsTest.Reply;
import com.cyrania.android.teelishar.base.User;
import com.cyrania.android.teelishar.model.FileEntity;
import com.cyrania.android.teelishar.service.DownloadService;
import com.cyrania.android.teelishar.stub.BackendStub;
import com.cyrania.android.teelishar.ui.activities.CollectionsActivity;
import com.cyrania.android.teelishar.ui.activities.MessageActivity;
import com.cyrania.android.teelishar.ui.activities.SimpleWebViewActivity;
import com.cyrania.android.teelishar.ui.activities.WebViewActivity;
import com.cyrania.android.teelishar.ui.comm.fragment.MineFragment;
import com.cyrania.android.teelishar.util.SpUtil;
import com.cyrania.android.teelishar.util.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J27–J32, J34: the Mine tab of a member (demo) and what it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineJobsTest {
    @Before
    public void setUp() {
        // The same device, user and backend state as the account tests, so member() can log in
        // here.
        new AccountJobsTest().setUp();
        // Android binds FileDownloader's download service (its own process) when DownloadService queues files.
        // One JVM plays both processes: the service's messages go straight to the app's side (MessageSnapshotGate),
        // and the service an earlier test bound (same sandbox) is gone, as in a new process.
        Intent fd = new Intent(AppRun.app(), FileDownloadService.SeparateProcessService.class);
        // Registers the real FileDownloadService built by Robolectric, so bindService with this
        // intent gets its binder instead of nothing.
        shadowOf(AppRun.app()).setComponentNameAndServiceForBindServiceForIntent(fd, fd.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(fd));
        // The service's message snapshots go to a MessageSnapshotGate on the app's side, as the
        // setUp comment above describes.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // If FileDownloader still counts an earlier test's service as connected, it would never
        // bind the one registered above.
        if (FileDownloader.getImpl().isServiceConnected()) {
            try {
                // The proxy's private "handler" field is read as a ServiceConnection and told the
                // service disconnected, so the next download binds again.
                Field guard = FileDownloadServiceProxy.class.getDeclaredField("handler");
                guard.setAccessible(true);
                ((ServiceConnection) guard.get(FileDownloadServiceProxy.getImpl())).onServiceDisconnected(fd.getComponent());
            } catch (ReflectiveOperationException e) {
                // A renamed or missing field fails the test outright instead of leaving a stale
                // connection in place.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Searches the shell's current fragments and returns the MineFragment's root view; it fails if
     * the Mine tab is not among them.
     */
    static View mine(MainActivity shell) {
        for (Fragment f : shell.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.getView();
        }
        throw new AssertionError("no Mine tab");
    }

    static void click(View v) {
        v.performClick();
        // Runs everything the click posted to the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the given text, or null if none does.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = withText(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /**
     * A viewId of 0 accepts any showing latest dialog; otherwise that dialog must contain the
     * view, polled for up to 5000 ms.
     */
    static Dialog dialogShowing(int viewId) {
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (viewId == 0 || ShadowDialog.getLatestDialog().findViewById(viewId) != null), 5000));
        return ShadowDialog.getLatestDialog();
    }

    /** An earlier visit to the article: the member collected it (POST /collect/deal as the article page sends it). */
    static void collected(String postId) throws IOException {
        new OkHttpClient().newCall(new Request.Builder().url("http://app.example/collect/deal?userId=" + User.userId())
                .header("thn", SpUtil.getString("thn", ""))
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"id\":\"" + postId + "\",\"dealType\":1}"))
                .build()).execute().close();
    }

    /** Waits with the device clock running (FileDownloader hands its callbacks over with a short delay). */
    static boolean waitTicking(BooleanSupplier condition, long millis) {
        // Each poll first moves the main looper's clock on by 20 ms, so callbacks posted with a
        // delay can run between checks.
        return AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, millis);
    }

    static int centrePixel(Drawable d) {
        // Assumes a BitmapDrawable; for a 100×100 bitmap the pixel read is at (50, 50).
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void updateFromMineDownloadsAndInstalls() {
        View mine = mine(member().get());
        click(mine.findViewById(R.id.check_update_layout));
        // The dialog with download_btn is the update dialog, which the check opens once the server
        // answers.
        Dialog dialog = dialogShowing(R.id.download_btn);
        assertEquals("1.0.8", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());
        click(dialog.findViewById(R.id.download_btn));
        // The installer intent is consumed only if one started within 10000 ms; otherwise install
        // stays null and the next line fails with "no installer".
        Intent install = waitTicking(() -> shadowOf(AppRun.app()).peekNextStartedActivity() != null, 10000)
                ? shadowOf(AppRun.app()).getNextStartedActivity() : null;
        assertNotNull("no installer", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through the app's FileProvider as a content URI, not as a file path.
        assertTrue(install.getData().toString().startsWith("content://com.cyrania.android.teelishar.fileprovider/"));
        File apk = Util.getStoreFile("apk/1.0.8_108.apk");
        // The stub serves the 1.0.8 APK as 16 KiB, so a shorter file means the download stopped
        // early.
        assertEquals(16 * 1024, apk.length());

        click(mine.findViewById(R.id.check_update_layout));   // already downloaded: straight to the installer
        // With the APK already on disk, the same button opens the installer at once, so no waiting
        // is needed before checking it.
        click(dialogShowing(R.id.download_btn).findViewById(R.id.download_btn));
        assertEquals(Intent.ACTION_VIEW, shadowOf(AppRun.app()).getNextStartedActivity().getAction());
    }

    @Test
    public void updateCheckSaysLatestForTheSameVersion() {
        // The stub now reports versionCode 107, the installed version, so the check finds nothing
        // newer.
        BackendStub.start().data().getAsJsonObject("update").addProperty("versionCode", 107);
        View mine = mine(member().get());
        click(mine.findViewById(R.id.check_update_layout));
        assertTrue(AppRun.waitFor(() -> "已经是最新版本了".equals(toast()), 5000));
    }

    @Test
    public void downloadServiceFetchesTheQueueRenamesAndReports() {
        TeelisharApp app = TeelisharApp.getTeelisharApp();
        app.startDownLoadSerivce();
        // The service starts asynchronously, so its instance is polled for before the queue is
        // set.
        assertTrue(AppRun.waitFor(() -> app.getDownloadService() != null, 2000));
        List<Intent> finished = new ArrayList<>();
        // The receiver is registered before the queue starts, so no "download_finsh" broadcast can
        // be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.add(intent);
            }
        }, new IntentFilter("download_finsh"));
        // Builds one FileEntity per file of post 1002 in the stub, with its id, name and download
        // URL.
        Set<FileEntity> files = new HashSet<>();
        for (JsonElement f : BackendStub.start().data().getAsJsonObject("posts").getAsJsonObject("1002").getAsJsonArray("files")) {
            FileEntity e = new FileEntity();
            e.fileId = f.getAsJsonObject().get("fileId").getAsString();
            e.fileName = f.getAsJsonObject().get("fileName").getAsString();
            e.downloadUrl = f.getAsJsonObject().get("downloadUrl").getAsString();
            files.add(e);
        }
        app.getDownloadService().setDatas(files);
        // Started with no extras, the service works from the queue given by setDatas just above.
        app.startDownloadServiceWithParams(new Intent(app, DownloadService.class));
        AppRun.deliverStartedServices();
        // The foreground notification must use channel_teelishar.
        assertEquals("channel_teelishar", shadowOf(app.getDownloadService()).getLastForegroundNotification().getChannelId());
        assertTrue(waitTicking(() -> !finished.isEmpty(), 10000));
        assertEquals("全部下载完成！", toast());
        // Completion order is not fixed, so the first broadcast may carry either file's id.
        assertTrue(Arrays.asList("f1", "f2").contains(finished.get(0).getStringExtra("download_id")));
        // The downloaded files are stored under their names from the stub, with the sizes the stub
        // serves: 12 KiB and 6 KiB.
        assertEquals(12 * 1024, Util.getStoreFileImagesFile("春茶产品手册.pdf").length());
        assertEquals(6 * 1024, Util.getStoreFileImagesFile("春茶价目表.xlsx").length());
        // A media scan broadcast must name the xlsx under teelishar_files/image_files.
        assertTrue(shadowOf(AppRun.app()).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                && i.getData().getPath().endsWith("/teelishar_files/image_files/春茶价目表.xlsx")));
        // Once every file is done, the service leaves the foreground.
        assertTrue(shadowOf(app.getDownloadService()).isForegroundStopped());
    }

    @Test
    public void messagesShowUnreadDotListsAndMarkRead() {
        ActivityController<MainActivity> main = member();
        MainActivity shell = main.get();
        View dot = mine(shell).findViewById(R.id.red_point);
        // The dot is polled for because it appears only after the messages request answers.
        assertTrue(AppRun.waitFor(() -> dot.getVisibility() == View.VISIBLE, 5000));   // m1 and m3 are unread
        click(mine(shell).findViewById(R.id.messages));
        // started() takes the intent Mine started, and AppRun.start builds MessageActivity from
        // it.
        MessageActivity messages = AppRun.<MessageActivity>start(started(MessageActivity.class)).get();
        View page = messages.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(page).contains("回复：感谢支持，已为您预留。")
                && AppRun.texts(page).contains("留言文章：白茶的冲泡方法")
                && AppRun.texts(page).contains("申请失败：茶友小李（微信号：tea_li），失败原因：资料不完整"), 5000));

        List<RecyclerView> lists = new ArrayList<>();
        // One list per fragment: index 0 holds replies and index 1 invitations, as the clicks
        // below rely on.
        for (Fragment f : messages.getSupportFragmentManager().getFragments()) lists.add(f.getView().findViewById(R.id.rv));
        View reply = lists.get(0).getChildAt(0);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.red_point).getVisibility());
        click(reply);
        Intent article = started(WebViewActivity.class);
        assertEquals("1002", article.getStringExtra("id"));
        assertEquals("春茶上新：明前龙井", article.getStringExtra("title"));
        // The reply's red point turns GONE after opening the article, polled for up to 2000 ms.
        assertTrue(AppRun.waitFor(() -> lists.get(0).getChildAt(0).findViewById(R.id.red_point).getVisibility() == View.GONE, 2000));
        click(lists.get(1).getChildAt(0));   // the invitation

        // Pausing and resuming the shell makes Mine ask again; with both messages read, the dot
        // must go.
        main.pause().resume();   // back on Mine: both read, no dot
        assertTrue(AppRun.waitFor(() -> dot.getVisibility() == View.GONE, 5000));
    }

    @Test
    public void collectionsListOpensTheArticle() throws IOException {
        MainActivity shell = member().get();
        // 1002 is collected before 1003, and the list must show 1003 in the first row.
        collected("1002");
        collected("1003");
        click(mine(shell).findViewById(R.id.collections_layout));
        CollectionsActivity list = AppRun.<CollectionsActivity>start(started(CollectionsActivity.class)).get();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list.getWindow().getDecorView())
                .containsAll(Arrays.asList("我的收藏", "白茶的冲泡方法", "春茶上新：明前龙井")), 5000));
        RecyclerView rv = list.findViewById(R.id.rv);
        click(rv.getChildAt(0));
        Intent article = started(WebViewActivity.class);
        assertEquals("1003", article.getStringExtra("id"));
        assertEquals("白茶的冲泡方法", article.getStringExtra("title"));
    }

    @Test
    public void collectionsLoadThePageAfterTwenty() throws IOException {
        member();
        JsonObject posts = BackendStub.start().data().getAsJsonObject("posts");
        for (int i = 1; i <= 21; i++) {
            // Builds four-digit ids: i = 5 gives "9005" and i = 21 gives "9021".
            String id = "90" + (i < 10 ? "0" : "") + i;
            JsonObject post = new JsonObject();
            post.addProperty("title", "收藏 " + i);
            post.add("files", new com.google.gson.JsonArray());
            // Each post gets a title and an empty files array before it is collected.
            posts.add(id, post);
            collected(id);
        }
        CollectionsActivity list = AppRun.<CollectionsActivity>start(new Intent(AppRun.app(), CollectionsActivity.class)).get();
        RecyclerView rv = list.findViewById(R.id.rv);
        // The first page must hold exactly 20 of the 21 collections.
        assertTrue(AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 20, 5000));
        rv.scrollToPosition(19);
        assertTrue("the 21st collection never loads", AppRun.waitFor(() -> {
            // Scrolling to the last row on each poll lets the list ask for the next page until the
            // 21st item arrives.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return rv.getAdapter().getItemCount() == 21;
        }, 5000));
    }

    @Test
    public void bindWechatWithTheUserFromWechatsTokenService() {
        JsonArray binds = BackendStub.start().data().getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("wxBinds");
        // Removing the first bind leaves demo with no WeChat, so Mine offers to bind.
        binds.remove(0);   // demo has no WeChat bound yet
        MainActivity shell = member().get();
        TextView label = mine(shell).findViewById(R.id.bind_wx).findViewById(R.id.key);
        assertTrue(AppRun.waitFor(() -> "绑定微信".equals(label.getText().toString()), 5000));
        // a code WeChat's token service doesn't know (errcode 40029, then no user): the app's failure toast, nothing bound
        click(mine(shell).findViewById(R.id.bind_wx));
        // Answers the WeChat auth with a code the stub's token service does not know.
        AccountJobsTest.wechatAnswers("wx-code-unknown");
        assertTrue(AppRun.waitFor(() -> "操作失败".equals(toast()), 10000));
        // The stub's bind list stays empty after the failure.
        assertEquals(0, binds.size());

        // Clearing the saved user lets the next tap bind again instead of unbinding.
        SpUtil.setString("wx_user_info", null);   // the failed bind saved WeChat's empty user: the next tap would unbind
        click(mine(shell).findViewById(R.id.bind_wx));
        AccountJobsTest.wechatAnswers("wx-code-new");
        assertTrue(AppRun.waitFor(() -> "绑定成功".equals(toast()), 10000));
        assertEquals("解绑微信", label.getText().toString());
        // The new bind is stored with the openid and nickname the stub's WeChat user service gives
        // for wx-code-new.
        assertEquals("oWx-new", binds.get(0).getAsJsonObject().get("openid").getAsString());
        assertEquals("茶友阿林", binds.get(0).getAsJsonObject().get("nickname").getAsString());
    }

    /** After 绑定微信, a page's WeChat login (state wechat_login) still gets its user; Mine's bind doesn't run again. */
    @Test
    public void pagesWechatLoginAfterBindGetsItsUser() throws Exception {
        JsonArray binds = BackendStub.start().data().getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("wxBinds");
        binds.remove(0);
        MainActivity shell = member().get();
        TextView label = mine(shell).findViewById(R.id.bind_wx).findViewById(R.id.key);
        assertTrue(AppRun.waitFor(() -> "绑定微信".equals(label.getText().toString()), 5000));
        click(mine(shell).findViewById(R.id.bind_wx));
        AccountJobsTest.wechatAnswers("wx-code-new");
        assertTrue(AppRun.waitFor(() -> "绑定成功".equals(toast()), 10000));

        // Opens the web container page and starts its WeChatLogin action, whose reply is read
        // after the auth answer.
        Page page = Page.open(WebContainerJobsTest.URL);
        String login = page.exec("WeChatLogin");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-demo";
        // The wechat_login state marks the answer as the page's login, not Mine's bind.
        resp.state = "wechat_login";
        WebContainerJobsTest.weChatAnswers(resp);
        Reply r = page.reply(login);
        assertEquals("oWx-demo", r.json().getJSONObject("items").getString("openid"));
        assertEquals("小茶", r.json().getJSONObject("items").getString("nickname"));
        // Still one bind, so the page's login did not make Mine bind again.
        assertEquals(1, binds.size());
    }

    @Test
    public void unbindWechatAfterConfirming() {
        // A saved WeChat user makes Mine show 解绑微信 instead of 绑定微信.
        SpUtil.setString("wx_user_info", "{\"openid\":\"oWx-demo\",\"nickname\":\"小茶\",\"sex\":1}");
        MainActivity shell = member().get();
        TextView label = mine(shell).findViewById(R.id.bind_wx).findViewById(R.id.key);
        assertTrue(AppRun.waitFor(() -> "解绑微信".equals(label.getText().toString()), 5000));
        click(mine(shell).findViewById(R.id.bind_wx));
        Dialog confirm = dialogShowing(0);
        // The confirmation text must match exactly, including its leading and trailing newlines.
        assertNotNull(withText(confirm.getWindow().getDecorView(), "\n已绑定微信账号，需要解绑？\n"));
        click(withText(confirm.getWindow().getDecorView(), "确定"));
        assertTrue(AppRun.waitFor(() -> "绑定微信".equals(label.getText().toString()), 5000));
        assertEquals("解绑成功", toast());
        // Unbinding clears the saved WeChat user and the stub's bind list.
        assertEquals(null, SpUtil.getString("wx_user_info", null));
        assertEquals(0, BackendStub.start().data().getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("wxBinds").size());
    }

    @Test
    public void oldSystemPagesOpenInTheHycontrolContainer() {
        View mine = mine(member().get());
        // Each pair is a view id and the page it must open; only the storehouse path starts with a
        // slash and carries a query.
        Object[][] pages = {
                {R.id.person, "a/Manager/MyInfo.aspx"}, {R.id.warrant, "a/Manager/WeixinAgentList.aspx"},
                {R.id.storehouse_item, "/a/Manager/Default.aspx?bid=3"}, {R.id.scan_to_deliver_layout, "a/Manager/SendGoods.aspx"},
                {R.id.scan_records_layout, "a/Manager/SendGoodsRecord.aspx"},
                {R.id.distributor_list_layout, "a/Manager/CustomerGetBrandLevel.aspx"}, {R.id.report_layout, "a/Manager/report/"},
                {R.id.query_anti_counterfeiting_code_layout, "a/query.aspx"}, {R.id.black_list_layout, "a/TaobaoFake.aspx"}};
        for (Object[] p : pages) {
            click(mine.findViewById((Integer) p[0]));
            Intent page = started(net.fw315.sdk.hycontrol.activity.WebViewActivity.class);
            // Every page is opened under the same base URL, with baseurl2 set to "1".
            assertEquals("http://webapp.example/" + p[1], page.getStringExtra("baseurl"));
            assertEquals("1", page.getStringExtra("baseurl2"));
            boolean store = p[0].equals(R.id.storehouse_item);
            // The default is !store, so the extra must be present: true for the storehouse and
            // false for every other page.
            assertEquals(p[1].toString(), store, page.getBooleanExtra("showNav", !store));
            // For the storehouse, showNavRight must be present and false; for other pages, true or
            // absent both pass.
            assertTrue(page.getBooleanExtra("showNavRight", true) != store);
        }
    }

    @Test
    public void clearCacheAgreementsAndAvatarUpdate() throws IOException {
        ActivityController<MainActivity> main = member();
        MainActivity shell = main.get();
        View mine = mine(shell);
        File cached = Util.getStoreFileImagesFile("old.png");
        cached.getParentFile().mkdirs();
        // An empty file is enough for the check below that clearing the cache deletes it.
        new FileOutputStream(cached).close();
        click(mine.findViewById(R.id.clear_cache_layout));
        assertFalse(cached.exists());
        assertEquals("清除成功！", toast());

        click(mine.findViewById(R.id.agreement_person));
        Intent page = started(SimpleWebViewActivity.class);
        assertEquals("用户协议", page.getStringExtra("title"));
        // The agreement pages are asset URLs with four slashes after "file:".
        assertEquals("file:////android_asset/user_agreement.html", page.getStringExtra("path"));
        click(mine.findViewById(R.id.agreement_private));
        assertEquals("file:////android_asset/privacy_agreement.html", started(SimpleWebViewActivity.class).getStringExtra("path"));

        String url = "http://app.example/img/avatar-new.png";
        int served;
        try (InputStream in = new URL(url).openStream()) {
            // Fetches the new avatar straight from the stub and keeps its first pixel to compare
            // with what the ImageView shows.
            served = BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
        ImageView avatar = mine.findViewById(R.id.icon);
        assertTrue(AppRun.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable, 5000));
        // Before the broadcast, the avatar must differ from the new image, or the check after it
        // would prove nothing.
        assertFalse(centrePixel(avatar.getDrawable()) == served);
        // the web container's UpdateHaed (MtService) as the app receives it
        Intent update = new Intent("net.hy315.hycontrol.update_avatar").setPackage(AppRun.app().getPackageName())
                .putExtra("name", "updateAvatar").putExtra("extraData", "{\"UpdateHaed\":\"" + url + "\"}");
        AppRun.app().sendBroadcast(update);
        assertTrue(AppRun.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && centrePixel(avatar.getDrawable()) == served, 5000));
        // After the shell is destroyed, the same broadcast is sent again; the test passes if
        // settling raises nothing.
        main.pause().stop().destroy();   // Mine is gone: a later update reaches no receiver of it
        AppRun.app().sendBroadcast(update);
        AppRun.settle();
    }
}
