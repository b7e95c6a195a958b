/*
 * Drives the article jobs through the app's real screens on a Robolectric device, with BackendStub
 * answering every request. Each test starts from FeedJobsTest.device(), opens a post from the
 * Weekly tab with article(row), and checks the WebViewActivity's views together with what the stub
 * stored for the member. logIn() has to run before article() wherever a member is needed, because
 * the article URL and the star button depend on the login having finished. All helpers share the
 * app's queue of started activities, so logIn() clears it and AppRun.next() then picks up the
 * screen the last step opened.
 */
package com.cyrania.android.teelishar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrania.android.teelishar.stub.BackendStub;
import com.cyrania.android.teelishar.ui.activities.FileDownloadActivity;
import com.cyrania.android.teelishar.ui.activities.LeaveMessageActivity;
import com.cyrania.android.teelishar.ui.activities.WebViewActivity;
import com.cyrania.android.teelishar.ui.comm.fragment.WeeklyPushFragament;
import com.cyrania.android.teelishar.ui.login.LoginActivity;
import com.cyrania.android.teelishar.util.SpUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** J17–J21: reading an article, collecting it, sharing it, leaving a comment, downloading its files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ArticleJobsTest {

    @Before
    public void setUp() {
        // Gives the same fresh device the feed tests use: backend data reset, services bound, old
        // local receivers dropped and the agreement flag set. article() therefore works for a
        // visitor without logging in.
        FeedJobsTest.device();
    }

    /** demo logs in with the password on the login screen; the chain ends when it opens the main shell. */
    static void logIn() {
        // setupActivity runs create, start and resume, so the text fields exist before the
        // credentials are typed.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.acc_et)).setText("demo");
        ((EditText) login.findViewById(R.id.pwd_et)).setText("123456");
        tap(login, R.id.login_btn);
        // The login screen finishes itself once the login answer is handled. Up to 5 s of real
        // time covers the round trip to the stub, and a timeout fails with the message.
        assertTrue("login did not finish", AppRun.waitFor(login::isFinishing, 5000));
        // The main shell that the login started would otherwise stay queued, and the next
        // AppRun.next() would build it instead of the article screen.
        shadowOf(AppRun.app()).clearNextStartedActivities();
    }

    /** Taps a view bound by ButterKnife, which takes one tap per frame; the screen then settles. */
    static void tap(Activity a, int id) {
        // performClick calls the listener directly. The 300 ms looper run afterwards lets the
        // click's posted work run, including ButterKnife re-enabling clicks, so a later tap in the
        // same test is not swallowed.
        a.findViewById(id).performClick();
        AppRun.waitFor(() -> false, 300);
    }

    /** The user taps a row of the Weekly tab (adapter position: 1 = post 1002, 2 = post 1003). */
    static WebViewActivity article(int row) {
        // tab() builds a new MainActivity on every call, so each article() opens its own shell and
        // waits for the Weekly rows to load.
        RecyclerView rv = FeedJobsTest.rv(FeedJobsTest.tab(1, WeeklyPushFragament.class));
        // findViewHolderForAdapterPosition only finds rows that are laid out. The tall screen set
        // in @Config gives the Weekly rows room.
        FeedJobsTest.row(rv, row).performClick();
        // Fails with an AssertionError if the row click started no activity.
        WebViewActivity a = AppRun.next();
        // Runs the looper for half a second so the screen's first requests are answered before the
        // caller checks its views.
        AppRun.waitFor(() -> false, 500);
        return a;
    }

    /**
     * The app's view is the SDK's WebView wrapper; getView() yields the inner
     * android.webkit.WebView, whose Robolectric shadow reports the client and the last loaded URL.
     */
    static android.webkit.WebView web(WebViewActivity a) {
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.webview)).getView();
    }

    /** The page follows a link; the app's X5WebView client decides what happens with it. */
    static <A extends Activity> A pageLink(WebViewActivity a, String callback, String params) {
        android.webkit.WebView w = web(a);
        // params is URL-encoded so a JSON argument stays one query value. For example,
        // {"id":"1003"} becomes %7B%22id%22%3A%221003%22%7D after "&params=".
        String link = "teelishar://app?callbackName=" + callback + "&params=" + Uri.encode(params);
        // A true answer means the app's client took the link itself instead of letting the WebView
        // load it.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, link));
        // The caller's type parameter says which screen the link should have opened. A different
        // screen fails with ClassCastException where the result is assigned.
        return AppRun.next();
    }

    static int star(WebViewActivity a) {
        ImageButton star = a.findViewById(R.id.title_bar_right_img);
        // Robolectric records the resource a drawable was created from, so the star's state reads
        // as a mipmap id: article_collect when empty, article_collect_select when collected.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    /** The share sheets on screen. */
    static long sheets(Activity a) {
        // Share sheets are popup windows, added as root views to the window manager.
        ShadowWindowManagerImpl wm = Shadow.extract(a.getWindowManager());
        // Counts the root views whose texts include the chat-share label, so two stacked sheets
        // would count as 2.
        return wm.getViews().stream().filter(v -> AppRun.texts(v).contains("微信好友")).count();
    }

    static JsonArray state(String name) {
        // "10086" is the user id the stub files the demo member's state under.
        JsonObject s = BackendStub.start().userState("10086");
        // A missing user or list reads as an empty array, so size checks work before anything was
        // stored.
        return s == null || !s.has(name) ? new JsonArray() : s.getAsJsonArray(name);
    }

    @Test
    public void readingAnArticleAsVisitorAndAsMember() {
        // Adapter position 2 is post 1003; a visitor's URL carries no token.
        WebViewActivity visitor = article(2);
        assertEquals("http://portal.example/index.html#/web/article/detial?id=1003", shadowOf(web(visitor)).getLastLoadedUrl());
        assertEquals("白茶的冲泡方法", ((TextView) visitor.findViewById(R.id.title_bar_title)).getText().toString());
        // For a visitor the star is hidden with INVISIBLE, not GONE, while the share button stays
        // visible.
        assertEquals(View.INVISIBLE, visitor.findViewById(R.id.title_bar_right_img).getVisibility());
        assertEquals(View.VISIBLE, visitor.findViewById(R.id.title_bar_right_btn).getVisibility());

        logIn();
        WebViewActivity member = article(2);
        // After login the token saved under "thn" is appended to the article URL as &token=.
        String token = SpUtil.getString("thn", null);
        assertNotNull(token);
        assertEquals("http://portal.example/index.html#/web/article/detial?id=1003&token=" + token,
                shadowOf(web(member)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, member.findViewById(R.id.title_bar_right_img).getVisibility());
    }

    @Test
    public void collectingAndUncollectingAnArticle() {
        logIn();
        WebViewActivity a = article(2);
        // /collect/query answers data:null: not collected, the star stays empty
        assertEquals(R.mipmap.article_collect, star(a));
        // The tap sends a collect request; the star changes only when the answer arrives, hence
        // the wait below.
        tap(a, R.id.title_bar_right_img);
        assertTrue(AppRun.waitFor(() -> star(a) == R.mipmap.article_collect_select, 5000));
        assertEquals("收藏成功！", FeedJobsTest.toast());
        // The stub records the collect under the member's id, with the post id as a string.
        assertEquals("1003", state("collects").get(0).getAsJsonObject().get("postId").getAsString());

        // opened again, the star shows what the server holds
        WebViewActivity again = article(2);
        // The selected star appears only after the screen's collect query is answered.
        assertTrue(AppRun.waitFor(() -> star(again) == R.mipmap.article_collect_select, 5000));
        tap(again, R.id.title_bar_right_img);
        assertTrue(AppRun.waitFor(() -> star(again) == R.mipmap.article_collect, 5000));
        // Uncollecting removes the stub's only entry.
        assertEquals(0, state("collects").size());
    }

    @Test
    public void sharingAnArticleOpensTheShareSheet() {
        WebViewActivity a = article(2);
        tap(a, R.id.title_bar_right_btn);
        // The sheet is shown only after the share-info request is answered, so the test waits for
        // the popup.
        assertTrue(AppRun.waitFor(() -> shadowOf(AppRun.app()).getLatestPopupWindow() != null, 5000));
        PopupWindow sheet = shadowOf(AppRun.app()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        // The sheet offers chat, Moments and cancel entries.
        assertTrue(AppRun.texts(sheet.getContentView()).containsAll(java.util.List.of("微信好友", "朋友圈", "取消")));
        // no WeChat on the device: Moments says so and the sheet stays; a chat share closes it
        sheet.getContentView().findViewById(R.id.wechattimeline).performClick();
        // The Moments tap is checked first because it must leave the sheet open.
        assertEquals("请您先安装微信客户端", FeedJobsTest.toast());
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.wechatsesion).performClick();
        assertFalse(sheet.isShowing());
        // shared again: one sheet, with this tap's answer
        tap(a, R.id.title_bar_right_btn);
        // settle() runs 1.5 s so a late answer to the first tap could also open a sheet before the
        // count.
        AppRun.settle();
        assertEquals(1, sheets(a));
    }

    @Test
    public void aPayLinkOpensThePaymentPage() {
        android.webkit.WebView w = web(article(2));
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "pay://pay.example/order?id=1003"));
        assertEquals("https://pay.example/order?id=1003", shadowOf(w).getLastLoadedUrl());
    }

    @Test
    public void shareInfoWithDataNullShowsTheMessageAndNoSheet() {
        // Without post 1003 in the stub's data, the share-info answer has no data, and the screen
        // shows the server's message.
        BackendStub.start().data().getAsJsonObject("posts").remove("1003");
        WebViewActivity a = article(2);
        tap(a, R.id.title_bar_right_btn);
        assertTrue(AppRun.waitFor(() -> "文章不存在".equals(FeedJobsTest.toast()), 5000));
        // No popup was created in this sandbox, so the latest popup is null.
        assertNull(shadowOf(AppRun.app()).getLatestPopupWindow());
    }

    @Test
    public void leavingAComment() {
        logIn();
        // The leaveMessage callback opens the comment screen for the id given in params, titled
        // with the article's title.
        LeaveMessageActivity leave = pageLink(article(2), "leaveMessage", "{\"id\":\"1003\"}");
        assertEquals("白茶的冲泡方法", ((TextView) leave.findViewById(R.id.message_title)).getText().toString());
        ((EditText) leave.findViewById(R.id.content)).setText("冲泡方法很实用");
        tap(leave, R.id.submit);
        // A successful submit finishes the comment screen; a refused one leaves it open.
        assertTrue(AppRun.waitFor(leave::isFinishing, 5000));
        assertEquals("留言成功", FeedJobsTest.toast());
        // The stub stores the comment with its post id and text under the member.
        JsonObject c = state("comments").get(0).getAsJsonObject();
        assertEquals("1003", c.get("postId").getAsString());
        assertEquals("冲泡方法很实用", c.get("content").getAsString());
    }

    @Test
    public void downloadingAnArticlesFiles() {
        // Position 1 is post 1002; the downloadFile callback opens the list of that post's files.
        FileDownloadActivity files = pageLink(article(1), "downloadFile", "{\"id\":\"1002\"}");
        RecyclerView rv = files.findViewById(R.id.rv);
        assertTrue(AppRun.waitFor(() -> rv.getChildCount() == 2, 5000));
        // Each row shows the file name and size, joined here as name|size.
        assertEquals("春茶产品手册.pdf|12KB", String.join("|", AppRun.texts(rv.getChildAt(0))));
        // The right title button switches the list into select mode, and its label then becomes
        // the cancel text.
        tap(files, R.id.title_bar_right_btn);
        assertEquals("取消", ((TextView) files.findViewById(R.id.title_bar_right_btn)).getText().toString());
        // Both files are downloaded below, so the rows are selected by now; the wait gives the
        // list time to rebind.
        assertTrue(AppRun.waitFor(() -> ((CheckBox) rv.getChildAt(1).findViewById(R.id.checkbox)).isChecked(), 2000));
        tap(files, R.id.funtion_btn);
        assertEquals("开始下载,请耐心等待！", FeedJobsTest.toast());
        // Moves the looper clock past the app's wait so DownloadService receives the files.
        FeedJobsTest.later(3000);
        assertTrue(FeedJobsTest.ticking(() -> "全部下载完成！".equals(FeedJobsTest.toast()), 8000));
        // Files land under teelishar_files/image_files with the names the list showed.
        File dir = new File(Environment.getExternalStorageDirectory(), "teelishar_files/image_files");
        // The sizes match the labels: 12KB is 12 × 1024 = 12288 bytes, and 6KB is 6144 bytes.
        assertEquals(12 * 1024, new File(dir, "春茶产品手册.pdf").length());
        assertEquals(6 * 1024, new File(dir, "春茶价目表.xlsx").length());
    }

    @Test
    public void commentNeedsTextAndDownloadNeedsAFile() {
        logIn();
        WebViewActivity a = article(2);
        LeaveMessageActivity leave = pageLink(a, "leaveMessage", "{\"id\":\"1003\"}");
        ((EditText) leave.findViewById(R.id.content)).setText("   ");
        // Content made only of spaces counts as empty: the screen refuses it with a toast and
        // sends nothing.
        tap(leave, R.id.submit);
        assertEquals("请输入留言内容", FeedJobsTest.toast());
        // Half a second more shows that no late request finished the screen or stored a comment.
        AppRun.waitFor(() -> false, 500);
        assertFalse(leave.isFinishing());
        assertEquals(0, state("comments").size());

        // The article screen is still open, so a second link from the same page opens the file
        // list.
        FileDownloadActivity files = pageLink(a, "downloadFile", "{\"id\":\"1002\"}");
        RecyclerView rv = files.findViewById(R.id.rv);
        assertTrue(AppRun.waitFor(() -> rv.getChildCount() == 2, 5000));
        tap(files, R.id.funtion_btn);
        // The download button with nothing selected shows a prompt and starts nothing.
        assertEquals("请选择下载文件", FeedJobsTest.toast());
        // A row tap outside select mode toggles only that row's box.
        rv.getChildAt(0).performClick();
        AppRun.waitFor(() -> false, 300);
        assertTrue(((CheckBox) rv.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) rv.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
    }
}
