/*
 * Exercises the Weekly and Dynamic tabs of the main shell, saving and sharing a post's media, the
 * video and picture screens, and the conversation list, all against BackendStub's data. device()
 * prepares each test: besides AppRun.device(), it binds FileDownloader's separate-process service
 * in-process and resets static state that Robolectric keeps across tests in one sandbox. Tests
 * edit serverData() before tab() opens the shell, because the lists load when it opens, and they
 * read back the app's reports with reports(). Downloads run on real threads, so tests move the
 * looper clock with later() and poll with ticking(). ArticleJobsTest reuses several of these
 * helpers.
 */
package com.cyrania.android.teelishar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.internal.DebouncingOnClickListener;

import com.cyrania.android.teelishar.base.User;
import com.cyrania.android.teelishar.service.DownloadService;
import com.cyrania.android.teelishar.stub.BackendStub;
import com.cyrania.android.teelishar.ui.activities.VideoPlayActivity;
import com.cyrania.android.teelishar.ui.activities.ViewImagesActivity;
import com.cyrania.android.teelishar.ui.comm.fragment.WeeklyPushFragament;
import com.cyrania.android.teelishar.ui.fragment.ConversationListFragment;
import com.cyrania.android.teelishar.ui.fragment.DynamicFragment;
import com.cyrania.android.teelishar.util.SpUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.ChatClient;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fw315.sdk.hycontrol.config.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J12–J16: the Weekly tab, the Dynamic feed, saving and sharing a post's media, playing and viewing it; the chat list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FeedJobsTest {

    @Before
    public void setUp() {
        // These tests need FileDownloader bound, which AppRun.device() alone does not do.
        device();
    }

    /** A fresh device for a visitor who has agreed; FileDownloader's service binds as Android binds it. */
    static void device() {
        AppRun.device();
        // The broadcast manager is dropped before any screen of this test registers a receiver, so
        // only this test's screens hear "share_success".
        AppRun.clearLocalBroadcasts();
        // Clears any login left by an earlier test, so the shell opens as a visitor.
        User.get().reset();
        // Sets the app's "agreetment" flag to true, as the doc comment's agreed visitor needs.
        SpUtil.setBoolean("agreetment", true);
        // The service class names FileDownloader's separate-process service; the intent is used
        // both to bind and to build the service.
        Intent fd = new Intent(AppRun.app(), FileDownloadService.SeparateProcessService.class);
        // Binding with this intent now returns the binder of a service created here in-process, so
        // FileDownloader connects without a second process.
        shadowOf(AppRun.app()).setComponentNameAndServiceForBindServiceForIntent(fd, fd.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(fd));
        // that service lives in its own process on a device; here it took over the app side's snapshot flow
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // as in a new process: no connection to an earlier test's service, and ButterKnife takes clicks
        // (a test may end before its re-enable ran; the sandbox is shared)
        try {
            // Only an earlier connection needs dropping; a fresh proxy has none.
            if (FileDownloader.getImpl().isServiceConnected()) {
                // The proxy's "handler" field holds its ServiceConnection. Calling
                // onServiceDisconnected on it drops the old binder, so the next download binds to
                // this test's service.
                Field guard = FileDownloadServiceProxy.class.getDeclaredField("handler");
                guard.setAccessible(true);
                ((ServiceConnection) guard.get(FileDownloadServiceProxy.getImpl())).onServiceDisconnected(fd.getComponent());
            }
            // ButterKnife's debounce uses one static flag for all listeners. Setting it back to
            // true lets this test's first tap through.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // Reflection failures end the test as errors rather than leaving a half-prepared
            // device.
            throw new AssertionError(e);
        }
    }

    static String toast() {
        // Returns null when no toast was shown in this test.
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // The app's own toasts keep their TextView in the toast view's tag, so the text is read
        // from there; plain toasts fall back to the shadow's text.
        return t.getView() != null && t.getView().getTag() instanceof TextView
                ? ((TextView) t.getView().getTag()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Opens the main shell, taps the tab and returns its fragment once its list has rows. */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> F tab(int pos, Class<F> cls) {
        // Each call builds a new shell, so earlier screens are not reused.
        MainActivity main = AppRun.<MainActivity>start(new Intent(AppRun.app(), MainActivity.class)).get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // A tab's custom view is set only once the tabs are built, so its presence is awaited.
        assertTrue("tabs not up", AppRun.waitFor(() -> tabs.getTabAt(pos).getCustomView() != null, 5000));
        ((View) tabs.getTabAt(pos).getCustomView().getParent()).performClick();
        F f = null;
        // The last matching fragment wins. If none matches, f stays null and rv(f) throws
        // NullPointerException.
        for (Fragment x : main.getSupportFragmentManager().getFragments()) if (cls.isInstance(x)) f = (F) x;
        RecyclerView rv = rv(f);
        // Row 0 is the list header, so more than one child means at least one content row has
        // loaded.
        assertTrue("no rows", AppRun.waitFor(() -> rv.getChildCount() > 1, 5000));
        return f;
    }

    static RecyclerView rv(Fragment f) {
        // The tab fragments and the file list all use the id rv for their list.
        return f.getView().findViewById(R.id.rv);
    }

    /** The visible texts of each row on screen. */
    static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Joins each row's visible texts with "|", e.g. "春茶产品手册.pdf|12KB".
        for (int i = 0; i < rv.getChildCount(); i++) out.add(String.join("|", AppRun.texts(rv.getChildAt(i))));
        return out;
    }

    static View row(RecyclerView rv, int adapterPos) {
        // Throws NullPointerException if that position is not laid out on screen.
        return rv.findViewHolderForAdapterPosition(adapterPos).itemView;
    }

    /** The user scrolls to the end of the list; returns once the rows stop changing. */
    static int scrollToEnd(RecyclerView rv) {
        int n;
        do {
            // Scrolling to the last item triggers the list's load-more; the loop ends once a 600
            // ms wait adds nothing.
            n = rv.getAdapter().getItemCount();
            rv.scrollToPosition(n - 1);
            AppRun.waitFor(() -> false, 600);
        } while (rv.getAdapter().getItemCount() != n);
        return n;
    }

    /** Back at the top of the list, the user pulls it down (SwipeRefreshLayout calls onRefresh). */
    static void pullToRefresh(Fragment f) {
        // The list is scrolled back to the top first, where a pull-down gesture is possible.
        rv(f).scrollToPosition(0);
        AppRun.waitFor(() -> false, 300);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
    }

    /** The looper clock moves on (the app waits 3 s for DownloadService before handing it the files). */
    static void later(long ms) {
        // Pending service starts are delivered first, so DownloadService is running when the
        // delayed handover fires.
        AppRun.deliverStartedServices();
        // idleFor moves the looper's clock and runs everything posted up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Like AppRun.waitFor, but the clock moves with real time (FileDownloader posts its callbacks delayed). */
    static boolean ticking(BooleanSupplier cond, long ms) {
        // The time limit is real time, measured with nanoTime, while the looper clock moves only
        // through later().
        long end = System.nanoTime() + ms * 1_000_000;
        while (System.nanoTime() < end) {
            // Each pass polls for 20 ms of real time, then moves the looper clock 20 ms, so posted
            // delays and background threads both progress.
            if (AppRun.waitFor(cond, 20)) return true;
            later(20);
        }
        return false;
    }

    static JsonArray reports() {
        JsonObject s = BackendStub.start().userState("visitor");
        // Empty until the app has reported something for the visitor.
        return s == null || !s.has("reports") ? new JsonArray() : s.getAsJsonArray("reports");
    }

    static String report(int i) {
        JsonObject r = reports().get(i).getAsJsonObject();
        // Renders one report as "id:type", e.g. "303:2". In these tests type 1 follows a save of a
        // post's pictures and type 2 a completed share.
        return r.get("dynamicId").getAsInt() + ":" + r.get("type").getAsInt();
    }

    /** Post 303's one picture, saved to the album before. */
    static void albumOnDisk() {
        // Post 303 has one picture, so its album folder is the MD5 of that one URL, and the file
        // inside is named by the same MD5.
        String url = "http://app.example/img/dyn-303-1.png";
        File saved = new File(Environment.getExternalStorageDirectory(), "teelishar_files/image_files/"
                + Md5Util.String2MD5(url) + "/" + Md5Util.String2MD5(url) + ".png");
        try {
            saved.getParentFile().mkdirs();
            // A single byte makes the file non-empty; the tests then expect no new download for
            // this post.
            java.nio.file.Files.write(saved.toPath(), new byte[] {1});
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static JsonArray serverData(String name) {
        // Returns the stub's live array, so edits change its later answers.
        return BackendStub.start().data().getAsJsonArray(name);
    }

    @Test
    public void weeklyTabGroupsPushesByTimeAndOpensOne() {
        // Tab position 1 is the Weekly tab.
        RecyclerView rv = rv(tab(1, WeeklyPushFragament.class));
        // Position 0 is the header; each week's posts are followed by a row with that week's date.
        assertEquals(List.of("每周推荐", "春茶上新：明前龙井", "白茶的冲泡方法", "经销商招募公告", "2024-03-18",
                "普洱茶的仓储知识", "2024-03-11", "防伪码查询使用说明", "夏季饮茶小贴士", "2024-03-04"), rows(rv));
        // per group: the first by sort is the banner, the rest normal rows, a lone item the single layout, then the time
        int[] kinds = new int[9];
        // Positions 1 to 9 skip the header.
        for (int i = 0; i < 9; i++) kinds[i] = rv.getAdapter().getItemViewType(i + 1);
        // Traced against the rows: the first lead post is type 1, the next two posts are 2, the
        // date rows are 3, the lone post is 4, and the last week has 1, 2, then its date 3.
        assertEquals("[1, 2, 2, 3, 4, 3, 1, 2, 3]", java.util.Arrays.toString(kinds));

        // Position 2 is the post titled in row 2, post 1003; its title and portal URL travel as
        // extras.
        row(rv, 2).performClick();
        Intent open = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals("白茶的冲泡方法", open.getStringExtra("title"));
        assertEquals("http://portal.example/index.html#/web/article/detial?id=1003", open.getStringExtra("url"));
    }

    @Test
    public void weeklyLoadsOlderWeeksPageByPageAndRefreshStartsOver() {
        for (int i = 1; i <= 9; i++) {
            // Adds 9 one-post weeks dated 2024-02-27 down to 2024-02-19 (28 - i for i = 1..9),
            // titled with suffixes 1 to 9, for 12 groups in all.
            serverData("weekly").add(JsonParser.parseString(String.format("{time:'2024-02-%02d 08:00:00',itemList:"
                    + "[{title:'往期推荐%d',postId:'1003',imgUrl:'http://app.example/img/old.png',sort:1}]}", 28 - i, i)));
        }
        WeeklyPushFragament weekly = tab(1, WeeklyPushFragament.class);
        RecyclerView rv = rv(weekly);
        // 10 groups a page: 3 + 7 single groups, each with its time row, and the header
        assertEquals(1 + 9 + 7 * 2, rv.getAdapter().getItemCount());
        // the end of a full page asks for page 2 (2 groups); a short page ends paging
        assertEquals(1 + 9 + 9 * 2, scrollToEnd(rv));
        // The week with suffix 9 is the last group, so it arrives only with page 2.
        assertTrue(rows(rv).contains("往期推荐9"));

        // pulling to refresh starts again at page 1, with what the server has now
        serverData("weekly").remove(0);
        // With the first week removed, 11 groups remain. Page 1 now holds the single post and its
        // date (2 rows), the 2-post week and its date (3 rows), and 8 added weeks (16 rows), plus
        // the header: 22.
        pullToRefresh(weekly);
        // The result is ignored and the count asserted next, so a timeout fails with the actual
        // count.
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 1 + 5 + 8 * 2, 5000);
        assertEquals(1 + 5 + 8 * 2, rv.getAdapter().getItemCount());
        // The first content row is now the former second week's post.
        assertEquals("普洱茶的仓储知识", AppRun.texts(row(rv, 1)).get(0));
    }

    @Test
    public void dynamicTabShowsPostsAndExpandsLongText() {
        // The third post (adapter position 3) gets seven lines, more than the five a collapsed
        // post shows.
        JsonObject post = serverData("dynamics").get(2).getAsJsonObject();
        post.addProperty("content", "白毫银针新品包装。\n第二行\n第三行\n第四行\n第五行\n第六行\n第七行");
        RecyclerView rv = rv(tab(2, DynamicFragment.class));
        // Header, then one row per post with author, time, text and the save button's label.
        assertEquals(List.of("动态", "青岚茶业|2024-03-20 09:30|明前龙井今日开采，欢迎预订。|保存到相册",
                "青岚茶业|2024-03-12 15:00|茶园采摘实拍视频。|保存到相册"), rows(rv).subList(0, 3));
        TextView content = row(rv, 3).findViewById(R.id.content);
        TextView expand = row(rv, 3).findViewById(R.id.expand);
        // A short post has no expand button.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.expand).getVisibility());
        assertEquals(View.VISIBLE, expand.getVisibility());
        assertEquals("全文", expand.getText().toString());
        // Collapsed, the text is capped at five lines.
        assertEquals(5, content.getMaxLines());

        expand.performClick();
        AppRun.waitFor(() -> false, 300);
        // Looked up again after the click, because the row may have been rebound.
        TextView expanded = row(rv, 3).findViewById(R.id.expand);
        assertEquals("收起", expanded.getText().toString());
        // Integer.MAX_VALUE removes the cap.
        assertEquals(Integer.MAX_VALUE, ((TextView) row(rv, 3).findViewById(R.id.content)).getMaxLines());
        expanded.performClick();
        AppRun.waitFor(() -> false, 300);
        assertEquals("全文", ((TextView) row(rv, 3).findViewById(R.id.expand)).getText().toString());
    }

    @Test
    public void dynamicFeedPagesUntilTheLastPageAndRefreshStartsOver() {
        JsonElement one = serverData("dynamics").get(2);
        // 3 posts plus 19 copies make 22: page 1 holds 20, and page 2 holds the other 2.
        for (int i = 0; i < 19; i++) serverData("dynamics").add(one.deepCopy());
        DynamicFragment dyn = tab(2, DynamicFragment.class);
        RecyclerView rv = rv(dyn);
        assertEquals(1 + 20, rv.getAdapter().getItemCount());
        // page 2 answers lastPage: true, after which the end of the list asks for nothing more
        assertEquals(1 + 22, scrollToEnd(rv));

        // A refresh loads only page 1 again: header plus 20.
        pullToRefresh(dyn);
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 1 + 20, 5000);
        assertEquals(1 + 20, rv.getAdapter().getItemCount());
    }

    @Test
    public void savingAPostsPicturesPutsThemInTheAlbumAndReportsIt() {
        RecyclerView rv = rv(tab(2, DynamicFragment.class));
        // Position 1 is post 301, which has three pictures.
        row(rv, 1).findViewById(R.id.save_album).performClick();
        // The pictures are handed to DownloadService only after the app's 3 s wait.
        later(3000);
        assertTrue(ticking(() -> "图片已保存至相册".equals(toast()), 8000));

        String[] urls = {"http://app.example/img/dyn-301-1.png", "http://app.example/img/dyn-301-2.png",
                "http://app.example/img/dyn-301-3.png"};
        // The album folder is named by the MD5 of the three URLs joined with no separator.
        File album = new File(Environment.getExternalStorageDirectory(),
                "teelishar_files/image_files/" + Md5Util.String2MD5(String.join("", urls)));
        for (String url : urls) assertTrue(new File(album, Md5Util.String2MD5(url) + ".png").length() > 0);
        // One report follows the save: post 301, type 1.
        assertTrue(AppRun.waitFor(() -> reports().size() == 1, 3000));
        assertEquals("301:1", report(0));
    }

    @Test
    public void sharingAPostToWeChatMomentsCopiesTheTextOpensWeChatAndReportsTheShare() {
        RecyclerView rv = rv(tab(2, DynamicFragment.class));
        // Position 3 is post 303; the Moments button copies the text first.
        row(rv, 3).findViewById(R.id.iv_wechat_friends).performClick();
        ClipboardManager clip = (ClipboardManager) AppRun.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("白毫银针新品包装。", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast confirming the copy appears after 800 ms of looper time.
        later(800);
        assertEquals("文字已复制", toast());
        // Up to the 3 s mark, where the picture is handed to DownloadService; the save is then
        // reported.
        later(2200);
        assertTrue(ticking(() -> reports().size() == 1, 8000));
        // WeChat's launcher is started directly by class name.
        Intent wx = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", wx.getComponent().getClassName());

        // a share result: the local broadcast "share_success" (the WeChat entry sends it for an OK share answer)
        LocalBroadcastManager.getInstance(AppRun.app()).sendBroadcast(new Intent("share_success"));
        // The share answer adds a second report, type 2, after the save's type 1.
        assertTrue(AppRun.waitFor(() -> reports().size() == 2, 3000));
        assertEquals("303:1", report(0));
        assertEquals("303:2", report(1));
    }

    @Test
    public void sharingASavedPostToAWeChatChatIsReportedWhenWeChatAnswersOk() throws Exception {
        // With the picture already on disk, the chat share needs no download.
        albumOnDisk();
        RecyclerView rv = rv(tab(2, DynamicFragment.class));
        row(rv, 3).findViewById(R.id.iv_wechat).performClick();
        // the SDK's isWXAppInstalled() is false: no request goes out, no screen opens; WeChat's answers are played
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WebContainerJobsTest.weChatAnswers(shared);
        // Half a second with no report shows the cancelled answer was dropped.
        AppRun.waitFor(() -> false, 500);
        assertEquals("a cancelled share is not reported", 0, reports().size());
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        WebContainerJobsTest.weChatAnswers(shared);
        assertTrue(AppRun.waitFor(() -> reports().size() == 1, 3000));
        // Waiting again shows that one OK answer gives exactly one report.
        AppRun.waitFor(() -> false, 500);
        assertEquals(1, reports().size());
        assertEquals("303:2", report(0));
    }

    @Test
    public void playingAVideoAndViewingPictures() {
        RecyclerView rv = rv(tab(2, DynamicFragment.class));
        // Position 2 is the video post; its play icon starts the player with the stream's URL in
        // "path".
        row(rv, 2).findViewById(R.id.play_icon).performClick();
        Intent play = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals("http://app.example/files/tea-garden.mp4", play.getStringExtra("path"));
        // the device can play the stream: 60 s long, ready after 500 ms
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("path")),
                new ShadowMediaPlayer.MediaInfo(60_000, 500));
        // The player is started from the captured intent, since the row only queued it.
        VideoPlayActivity video = AppRun.<VideoPlayActivity>start(play).get();
        View spinner = video.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // At 500 ms of looper time the player becomes prepared and hides the spinner.
        later(500);
        assertEquals(View.GONE, spinner.getVisibility());

        // Position 1's picture grid shows post 301's three pictures.
        RecyclerView grid = row(rv, 1).findViewById(R.id.show_images_view).findViewById(R.id.rv);
        assertEquals(3, grid.getChildCount());
        // Tapping the second picture opens the viewer at index 1 of the three.
        grid.getChildAt(1).findViewById(R.id.cover).performClick();
        ViewImagesActivity images = AppRun.next();
        ViewPager pager = images.findViewById(R.id.vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, images.findViewById(R.id.indicator_line).getVisibility());
    }

    @Test
    public void shareRulesSavedAlbumNoWeChatAndQuickTaps() {
        RecyclerView rv = rv(tab(2, DynamicFragment.class));
        // a share result with no saved post before it reports nothing
        LocalBroadcastManager.getInstance(AppRun.app()).sendBroadcast(new Intent("share_success"));
        AppRun.waitFor(() -> false, 300);
        // With nothing saved before it, the share answer is dropped.
        assertEquals(0, reports().size());

        // the album is on disk from an earlier save and the device has no WeChat
        albumOnDisk();
        // Makes startActivity throw for intents no installed activity can take, so WeChat's
        // launcher cannot open.
        shadowOf(AppRun.app()).checkActivities(true);
        row(rv, 3).findViewById(R.id.iv_wechat_friends).performClick();
        // The picture is on disk, so no DownloadService start was queued.
        assertNull("nothing is downloaded again", shadowOf(AppRun.app()).peekNextStartedService());
        // The failed launch is caught and shown as a toast.
        assertEquals("请安装微信", toast());
        // within 3 s of the last accepted tap the next one is turned away
        row(rv, 3).findViewById(R.id.save_album).performClick();
        // The save tap comes right after the accepted share tap, so it is refused.
        assertEquals("操作太频繁，稍后再试", toast());
        // a share after the accepted tap is reported, once
        LocalBroadcastManager.getInstance(AppRun.app()).sendBroadcast(new Intent("share_success"));
        // A second answer to the same share must not add another report.
        LocalBroadcastManager.getInstance(AppRun.app()).sendBroadcast(new Intent("share_success"));
        assertTrue(AppRun.waitFor(() -> reports().size() == 1, 3000));
        AppRun.waitFor(() -> false, 300);
        assertEquals(1, reports().size());
        // The accepted share of post 303 is the one reported, as type 2.
        assertEquals("303:2", report(0));
    }

    @Test
    public void aPostWithoutMediaShowsItsTextAndSharesItAtOnce() {
        // Copies post 303 as post 304, with text only and no picture list, appended as the fourth
        // post.
        JsonObject text = serverData("dynamics").get(2).getAsJsonObject().deepCopy();
        text.addProperty("id", 304);
        text.addProperty("content", "今日茶话：只有文字。");
        text.remove("imgList");
        serverData("dynamics").add(text);
        RecyclerView rv = rv(tab(2, DynamicFragment.class));
        // Row 4 shows author, time and text, with no save button label.
        assertEquals("青岚茶业|2024-03-01 10:00|今日茶话：只有文字。", rows(rv).get(4));
        // nothing to save first: the text is copied and WeChat opens
        row(rv, 4).findViewById(R.id.iv_wechat_friends).performClick();
        // With nothing to save, WeChat opens at once, without the 3 s wait.
        Intent wx = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", wx.getComponent().getClassName());
    }

    @Test
    public void aSaveWhosePictureIsGoneEndsAndTheNextSaveIsReported() {
        // The third picture of post 301 now points at a path the stub does not serve.
        serverData("dynamics").get(0).getAsJsonObject().getAsJsonArray("imgList").get(2).getAsJsonObject()
                .addProperty("url", "http://app.example/gone/dyn-301-3.png");
        RecyclerView rv = rv(tab(2, DynamicFragment.class));
        row(rv, 1).findViewById(R.id.save_album).performClick();
        later(3000);
        // The download service is reached through the app object.
        DownloadService service = TeelisharApp.getTeelisharApp().getDownloadService();
        // The save ends even though one picture fails: the service leaves the foreground and its
        // notification goes.
        assertTrue("download notification stays", ticking(() -> shadowOf(service).isForegroundStopped(), 10000));

        AppRun.waitFor(() -> false, 3000); // past the 3 s guard between taps
        // Position 3 is post 303; its save must still complete and be reported.
        row(rv, 3).findViewById(R.id.save_album).performClick();
        later(3000);
        // The newest report is checked, since the failed save may or may not have reported.
        assertTrue(ticking(() -> reports().size() > 0 && report(reports().size() - 1).equals("303:1"), 8000));
        assertEquals("图片已保存至相册", toast());
    }

    @Test
    public void conversationListShowsEachChatWithItsLastMessage() {
        // An agent message creates the conversation the list will show.
        ChatClient.getInstance().chatManager().receiveFromAgent("YOUR_KEFU_IM_NUMBER", "客服小青", "您好，请问有什么可以帮您？");
        // A bare FragmentActivity hosts the list fragment alone, without the main shell.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationListFragment()).commitNow();
        RecyclerView rv = host.findViewById(R.id.rv);
        assertTrue(AppRun.waitFor(() -> rv.getChildCount() == 1, 2000));
        // The row shows the conversation's last message.
        assertTrue(AppRun.texts(rv.getChildAt(0)).contains("您好，请问有什么可以帮您？"));
    }
}
