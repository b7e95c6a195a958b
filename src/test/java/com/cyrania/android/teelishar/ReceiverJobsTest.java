/*
 * Checks two receivers through what the app then does. A push notification is tapped through
 * JPushInterface.openNotification, and the test reads which activity starts; appInFront first sets
 * the running tasks that decide the target. The container's broadcasts come from actions sent
 * through PluginActionsTest.Page, and PluginActionsTest.waitFor waits for their later effects.
 * setUp calls AppRun.device and AppRun.clearLocalBroadcasts before each test.
 */
package com.cyrania.android.teelishar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.cyrania.android.teelishar.PluginActionsTest.Page;
import com.cyrania.android.teelishar.base.User;
import com.cyrania.android.teelishar.ui.activities.MessageActivity;
import com.cyrania.android.teelishar.ui.activities.WebViewActivity;
import com.cyrania.android.teelishar.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J37 a tapped push notification (JiGuangReceiver); J38 the app's answer to the web container's broadcasts
 * (ActionReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverJobsTest {

    @Before
    public void setUp() {
        AppRun.device();
        AppRun.clearLocalBroadcasts();
    }

    /** The app's task is in front (its base and top activities are the app's). */
    static void appInFront(boolean inFront) {
        // true gives one task with MainActivity at its base and MessageActivity on top; false
        // gives an empty list, so none of the app's tasks is running.
        ActivityManager am = (ActivityManager) AppRun.app().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (inFront) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = new ComponentName(AppRun.app(), MainActivity.class);
            task.topActivity = new ComponentName(AppRun.app(), MessageActivity.class);
            tasks.add(task);
        }
        shadowOf(am).setTasks(tasks);
    }

    static Intent tapped(String extras) {
        // The last argument is the extras string the receiver parses.
        JPushInterface.openNotification(AppRun.app(), "茶语", "您有一条新通知", extras);
        // Runs the receiver's posted work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started nothing.
        return shadowOf(AppRun.app()).getNextStartedActivity();
    }

    @Test
    public void j37_tappedNotificationOpensArticleOrMessages() {
        appInFront(true);
        Intent article = tapped("{\"msgType\":\"1\",\"key\":\"2001\",\"title\":\"春茶上市\"}");
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("春茶上市", article.getStringExtra("title"));
        // The key becomes the id parameter of the article address.
        assertEquals("http://portal.example/index.html#/web/article/detial?id=2001", article.getStringExtra("url"));
        // Started from outside an activity, so the intent needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((article.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent messages = tapped("{\"msgType\":\"2\"}");
        assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
        // msgType 2 opens the messages screen at position 1.
        assertEquals(1, messages.getIntExtra("pos", 0));
    }

    @Test
    public void notificationWhenTheAppIsNotInFrontOrUnknown() {
        appInFront(false);
        // With the app not in front, even an article tap only starts MainActivity.
        assertEquals(MainActivity.class.getName(), tapped("{\"msgType\":\"1\",\"key\":\"2001\"}").getComponent().getClassName());
        appInFront(true);
        // An unknown msgType and extras that are not JSON both start nothing.
        assertNull(tapped("{\"msgType\":\"3\"}"));
        assertNull(tapped("not json"));
    }

    @Test
    public void j38_logoutFromThePageShowsLogin() throws Exception {
        // Stored before the logout, so their clearing can be checked.
        User.get().setManagerUserView("mv1");
        User.get().setToken("thn-1");
        Page page = Page.open(PluginActionsTest.URL);
        page.exec("logout");
        // The login screen starts only after the broadcast is handled, so this waits for it.
        assertTrue(PluginActionsTest.waitFor(() -> shadowOf(AppRun.app()).peekNextStartedActivity() != null, 3000));
        Intent login = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(User.get().getToken());
        assertNull(User.get().getManagerUserView());
    }

    @Test
    public void j38_newAvatarFromThePageGoesToMine() throws Exception {
        List<String> got = new ArrayList<>();
        BroadcastReceiver mine = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getStringExtra("extraData"));
            }
        };
        // Registered for "updateAvatar"; the finally block unregisters it so it cannot receive
        // broadcasts from later tests.
        LocalBroadcastManager.getInstance(AppRun.app()).registerReceiver(mine, new IntentFilter("updateAvatar"));
        try {
            Page page = Page.open(PluginActionsTest.URL);
            page.exec("UpdateHaed", new JSONObject("{UpdateHaed:'http://webapp.example/img/head.png'}"));
            assertTrue(PluginActionsTest.waitFor(() -> !got.isEmpty(), 3000));
            // extraData is a JSON string holding the page's UpdateHaed value.
            assertEquals("http://webapp.example/img/head.png", new JSONObject(got.get(0)).getString("UpdateHaed"));
        } finally {
            LocalBroadcastManager.getInstance(AppRun.app()).unregisterReceiver(mine);
        }
    }

    /** Leaving the container (gotoHomeBack) and native-page requests start nothing. */
    @Test
    public void containerClosedStartsNothing() throws Exception {
        Page page = Page.open(PluginActionsTest.URL);
        page.exec("gotoNativePage", new JSONObject("{page:'mine'}"));
        page.exec("exitCordovaBrowser");
        assertTrue(PluginActionsTest.waitFor(page.activity::isFinishing, 3000));
        // Keeps the looper running for a second so a late start would still show up before the
        // check.
        PluginActionsTest.waitFor(() -> false, 1000);
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }
}
