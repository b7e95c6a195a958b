/*
 * Robolectric tests that drive the Home tab and the screens it opens, such as article pages,
 * notices, goods categories, search and the QR scanner. Most tests launch the main shell through
 * home(), find the HomePageFragment's view, and wait until its list adapter reaches an exact row
 * count. Then they click or tap rows and check, through AppRun.next() or the application shadow,
 * which activity was started and what it shows. Some tests edit the BackendStub's JSON before
 * anything launches, so the screens load that edited data. setUp and tearDown run around every
 * test, so each test starts from a reset User and the "agreetment" flag set to true.
 */
package com.cyrania.android.teelishar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrania.android.teelishar.base.User;
import com.cyrania.android.teelishar.stub.BackendStub;
import com.cyrania.android.teelishar.ui.activities.GoodsClassifyActivity;
import com.cyrania.android.teelishar.ui.activities.NoticeListActivity;
import com.cyrania.android.teelishar.ui.activities.SearchAllActivity;
import com.cyrania.android.teelishar.ui.activities.WebViewActivity;
import com.cyrania.android.teelishar.ui.comm.fragment.HomePageFragment;
import com.cyrania.android.teelishar.ui.fragment.WebFragment;
import com.cyrania.android.teelishar.util.SpUtil;
import com.cyrania.android.teelishar.view.NoticeView;
import com.cyrania.android.teelishar.view.X5WebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.CustomCaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** J6–J11: the Home tab and what it opens (article pages, notices, goods, search, scan). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest {
    /**
     * Prefix that article() compares a loaded URL against, so for id "1003" the expected URL is
     * this string followed by 1003.
     */
    private static final String ARTICLE = "http://portal.example/index.html#/web/article/detial?id=";
    /**
     * Set only by home(); tests that open activities directly leave main and home unset.
     */
    private MainActivity main;
    private View home;

    @Before
    public void setUp() {
        AppRun.device();
        User.get().reset();
        SpUtil.setBoolean("agreetment", true);
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods even when a test fails, so this teardown runs after every
        // test.
        LaunchJobsTest.quiet();
    }

    /** The shell after launch, once the Home tab's list holds this many rows (the header row included). */
    private void home(int rows) {
        main = LaunchJobsTest.launch();
        // Scans all attached fragments to find the Home tab's root view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePageFragment) home = f.getView();
        }
        // Polls for up to 5000 ms. The count includes the header row at position 0, so home(5)
        // means a header plus four featured items and home(1) means the header alone.
        assertTrue("home data", AppRun.waitFor(() -> count(rv(home)) == rows, 5000));
    }

    private static RecyclerView rv(View v) {
        return v.findViewById(R.id.rv);
    }

    private static int count(RecyclerView rv) {
        // Returns -1 when no adapter is set, so a wait for a count of 0 or more cannot pass before
        // the list is wired up.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The row at an adapter position, scrolled into view as the user would. */
    private static View row(RecyclerView rv, int position) {
        // A RecyclerView binds holders only for positions that are laid out, so the row is
        // scrolled to first; until then findViewHolderForAdapterPosition returns null, which is
        // why the code waits up to 2000 ms.
        rv.scrollToPosition(position);
        assertTrue(AppRun.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null, 2000));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rows(RecyclerView rv, int from) {
        List<String> out = new ArrayList<>();
        // count(rv) is re-read on each pass, and the texts of every row from position `from`
        // onward are joined in order.
        for (int i = from; i < count(rv); i++) out.addAll(AppRun.texts(row(rv, i)));
        return out;
    }

    /** A finger tap in the middle of the view. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Sends a down event and an up event 50 ms apart at the same central point, so the touch
        // reaches whichever child sits under the centre rather than calling performClick on v
        // itself.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        // Runs the messages posted to the main looper, so any click work queued by the touch is
        // done before the caller checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The article page the app opened: its title bar and the portal page of the article id. */
    private static WebViewActivity article(String title, String id) {
        WebViewActivity web = AppRun.next();
        // The title is "" for the banner page, so an empty title bar is asserted there.
        assertEquals(title, ((TextView) web.findViewById(R.id.title_bar_title)).getText().toString());
        assertEquals(ARTICLE + id, ((X5WebView) web.findViewById(R.id.webview)).getUrl());
        return web;
    }

    private static void search(SearchAllActivity s, String key) {
        EditText et = s.findViewById(R.id.search_et);
        et.setText(key);
        // Clicks the keyboard's search action; setText alone only changes the box, which j10
        // relies on when it clears it.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void j6_homeShowsBannersNoticesFeaturedGridAndSearchHint() {
        home(5);
        assertEquals("搜索茶品、资讯", ((TextView) home.findViewById(R.id.title)).getText().toString());
        NoticeView<?> notice = home.findViewById(R.id.notice_view);
        assertEquals("春茶预售开启", ((TextView) notice.getCurrentView()).getText().toString());
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3 + 2, banner.getAdapter().getCount()); // three banners, looped at both ends
        // sorted by "sort"; showType 1 fills the row, 2 takes half of it
        RecyclerView rv = rv(home);
        String[] titles = {"春茶上新：明前龙井", "白茶的冲泡方法", "普洱茶的仓储知识", "秋季新品发布会回顾"};
        boolean[] full = {true, false, false, true};
        for (int i = 0; i < 4; i++) {
            // Uses i + 1 because adapter position 0 is the header row.
            View r = row(rv, i + 1);
            assertEquals(List.of(titles[i]), AppRun.texts(r));
            assertEquals(titles[i], full[i], r.getWidth() == rv.getWidth());
            // A half-width row must be no wider than half the list, so in a list 720 px wide each
            // showType 2 row is at most 360 px.
            assertTrue(titles[i], full[i] || r.getWidth() <= rv.getWidth() / 2);
        }
    }

    @Test
    public void j7_bannerFeaturedItemAndCompanyIntroOpenTheirArticles() {
        home(5);
        // The banner is tapped, not clicked, so the first banner's page opens: id 1002 with an
        // empty title.
        tap(home.findViewById(R.id.banner));
        article("", "1002");
        // Position 2 is the second featured item, and its collect_id extra must come through as
        // "s2".
        row(rv(home), 2).performClick();
        assertEquals("s2", article("白茶的冲泡方法", "1003").getIntent().getStringExtra("collect_id"));
        // holder1 and holder2 (used in j9) are two entries inside the header row at position 0.
        row(rv(home), 0).findViewById(R.id.holder1).performClick();
        WebViewActivity intro = article("公司简介", "1001"); // config company_url is the article id
        // The intro page hides the title bar's right button.
        assertEquals(View.GONE, intro.findViewById(R.id.title_bar_right_btn).getVisibility());
    }

    @Test
    public void j8_noticeTickerOpensNoticeListAndANotice() {
        home(5);
        ((NoticeView<?>) home.findViewById(R.id.notice_view)).getCurrentView().performClick();
        // Clicking the ticker's current notice opens the notice list.
        NoticeListActivity list = AppRun.next();
        RecyclerView rv = rv(list.getWindow().getDecorView());
        assertTrue(AppRun.waitFor(() -> count(rv) == 7, 3000)); // tagType 0 only
        // Each notice row shows its title and then its date.
        assertEquals(List.of("春茶预售开启", "2024-03-20"), AppRun.texts(row(rv, 0)));
        row(rv, 1).performClick();
        WebViewActivity web = article("经销商招募进行中", "1006");
        assertEquals(View.GONE, web.findViewById(R.id.title_bar_right_btn).getVisibility());
    }

    private static void addNotices(JsonArray notices, int from, int to) {
        // Both ends are included, so addNotices(notices, 1, 20) adds 20 notices, all of tagType 0
        // pointing at post 1008.
        for (int i = from; i <= to; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("title", "往期公告" + i);
            n.addProperty("time", "2022-01-01 08:00:00");
            n.addProperty("postId", "1008");
            n.addProperty("tagType", 0);
            notices.add(n);
        }
    }

    @Test
    public void noticeListPagesByTwentyAndStopsAfterAShortPage() {
        // data() is edited in place, so a request made after this point, including one made after
        // the screen is open, sees the added notices.
        JsonArray notices = BackendStub.start().data().getAsJsonArray("notices");
        addNotices(notices, 1, 20); // 27 in all
        RecyclerView rv = rv(Robolectric.setupActivity(NoticeListActivity.class).getWindow().getDecorView());
        // The first page holds 20 rows.
        assertTrue(AppRun.waitFor(() -> count(rv) == 20, 3000));
        row(rv, 19); // showing the last row asks for page 2
        // The second page adds the remaining 7 rows (27 - 20).
        assertTrue(AppRun.waitFor(() -> count(rv) == 27, 3000));
        assertEquals("往期公告20", AppRun.texts(row(rv, 26)).get(0));
        // page 2 was short: load-more is off, even once the server has more
        addNotices(notices, 21, 40);
        row(rv, 26);
        // Waits the full second and expects the count to stay at 27, so scrolling to the end must
        // not trigger another load.
        assertFalse(AppRun.waitFor(() -> count(rv) != 27, 1000));
    }

    @Test
    public void j9_goodsClassificationListsCategoriesAndOpensAProduct() {
        home(5);
        // The header's holder2 entry opens the goods classification screen.
        row(rv(home), 0).findViewById(R.id.holder2).performClick();
        GoodsClassifyActivity goods = AppRun.next();
        RecyclerView rv = rv(goods.getWindow().getDecorView());
        // There are 8 rows: three category headings, each followed by its products.
        assertTrue(AppRun.waitFor(() -> count(rv) == 8, 3000));
        assertEquals(List.of("绿茶", "明前龙井", "洞庭碧螺春", "白茶", "白毫银针", "白牡丹", "普洱", "普洱熟茶饼"), rows(rv, 0));
        // Position 3 is the 白茶 heading, drawn in bold.
        assertTrue(((TextView) row(rv, 3).findViewById(R.id.title)).getTypeface().isBold());
        row(rv, 3).performClick(); // a category heading opens nothing
        // A null here means the click on the heading started no activity.
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        row(rv, 4).performClick();
        // A product row opens its article page, with the product name as the title.
        article("白毫银针", "1003");
    }

    @Test
    public void j10_searchShowsProductsAndArticlesAndKeepsHistory() {
        home(5);
        // A click on the search box in the Home title bar opens the search screen.
        home.findViewById(R.id.container).performClick();
        SearchAllActivity s = AppRun.next();
        assertEquals("搜索茶品、资讯", ((EditText) s.findViewById(R.id.search_et)).getHint().toString());
        search(s, "白");
        RecyclerView rv = rv(s.getWindow().getDecorView());
        // The 6 rows are a heading, two products (each a name and a price), a heading, and two
        // articles, which gives the 8 texts below.
        assertTrue(AppRun.waitFor(() -> count(rv) == 6, 3000));
        assertEquals(List.of("相关产品信息结果：", "白毫银针", "￥358.0", "白牡丹", "￥158.0",
                "相关图文资讯结果：", "白茶的冲泡方法", "夏季饮茶小贴士"), rows(rv, 0));
        // clearing the box empties the results; the same key then searches again
        ((EditText) s.findViewById(R.id.search_et)).setText("");
        // This is checked without waiting: clearing the box leaves only the history row at once.
        assertEquals(1, count(rv)); // the history row
        search(s, "白");
        assertTrue(AppRun.waitFor(() -> count(rv) == 6, 3000));
        // Position 4 is the first article result.
        row(rv, 4).performClick();
        article("白茶的冲泡方法", "1003");
        s.findViewById(R.id.btn_back).performClick();
        // History is stored under "history" as a JSON array of objects, each with a "key".
        assertEquals("[{\"key\":\"白\"}]", SpUtil.getString("history", null));
        // next time: the history row searches again
        SearchAllActivity again = Robolectric.setupActivity(SearchAllActivity.class);
        RecyclerView rv2 = rv(again.getWindow().getDecorView());
        // The history row's first child is its own RecyclerView.
        RecyclerView history = (RecyclerView) ((ViewGroup) row(rv2, 0)).getChildAt(0);
        // Position 1 of the history list holds the saved key and its delete label.
        assertEquals(List.of("白", "删除"), AppRun.texts(row(history, 1)));
        row(history, 1).performClick();
        assertTrue(AppRun.waitFor(() -> count(rv2) == 6, 3000));
    }

    @Test
    public void searchHistoryKeepsFourNewestAndSkipsEmptyOrRepeatedKeys() {
        SearchAllActivity s = Robolectric.setupActivity(SearchAllActivity.class);
        // A blank key is rejected with a toast and is not stored, as the history checked below
        // shows.
        search(s, " ");
        assertEquals("请输入搜索关键字", LaunchJobsTest.toast());
        for (String key : new String[] {"龙井", "银针", "普洱", "牡丹", "牡丹", "白茶"}) search(s, key);
        s.findViewById(R.id.btn_back).performClick();
        // Trace: the six searches store the newest first, keep the repeated 牡丹 once, and cut the
        // list at four, so 龙井 drops out.
        assertEquals("[{\"key\":\"白茶\"},{\"key\":\"牡丹\"},{\"key\":\"普洱\"},{\"key\":\"银针\"}]",
                SpUtil.getString("history", null));
    }

    @Test
    public void webFragmentShowsThePageItWasGiven() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, WebFragment.newInstance(ARTICLE + "1003")).commitNow();
        assertEquals(ARTICLE + "1003", ((X5WebView) host.findViewById(R.id.webview)).getUrl());
    }

    @Test
    public void emptyListsHideNoticeRowAndFeaturedHeading() {
        for (String list : new String[] {"banners", "notices", "sift"}) {
            // Each of the three lists is replaced with an empty array before launch, so Home loads
            // only its header row.
            BackendStub.start().data().add(list, new JsonArray());
        }
        home(1);
        // The notice row is hidden later, so the test waits for it.
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.notice).getVisibility() == View.GONE, 2000));
        assertEquals(View.GONE, home.findViewById(R.id.selected).getVisibility());
        // With no banners, the banner's ViewPager is never given an adapter.
        assertNull(((ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0)).getAdapter());
    }

    @Test
    public void j11_scanFromHomeAsksForTheCameraAndOpensTheScanner() throws Exception {
        home(5);
        // Builds a 240 by 240 QR code of a URL and paints it black on white into a bitmap.
        BitMatrix qr = new QRCodeWriter().encode("https://teelishar.example/check?code=42", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) frame.setPixel(x, y, qr.get(x, y) ? 0xff000000 : 0xffffffff);
        }
        // Writes the frame as a PNG under the name that CustomCaptureActivity defines; the scan
        // result checked below must match the encoded text.
        try (FileOutputStream out = new FileOutputStream(new File(main.getFilesDir(), CustomCaptureActivity.CAMERA_FRAME))) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        home.findViewById(R.id.title_bar_right_img).performClick();
        // AndPermission's bridge asks the system; the user allows the camera
        assertTrue(AppRun.waitFor(() -> shadowOf(AppRun.app()).peekNextStartedActivity() != null, 2000));
        Activity bridge = AppRun.next();
        // The bridge activity was started with the system's request-permissions action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(AppRun.app()).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest ask = shadowOf(bridge).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(ask.requestedPermissions));
        // The grant is recorded in the shadow before the result is delivered, so a later
        // permission check also sees the camera as allowed.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.CAMERA);
        bridge.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(AppRun.waitFor(() -> shadowOf(AppRun.app()).peekNextStartedActivity() != null, 2000));
        Intent scan = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // Starting the scan intent runs the capture activity, which has already finished with
        // RESULT_OK by the time it returns.
        CustomCaptureActivity capture = AppRun.<CustomCaptureActivity>start(scan).get();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("https://teelishar.example/check?code=42", result.getStringExtra("SCAN_RESULT"));
        // Home reads the result and does nothing with it
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        // Main must not be finishing and no activity may have started, which shows that the Home
        // tab took no action on the scan.
        assertFalse(main.isFinishing());
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }
}
