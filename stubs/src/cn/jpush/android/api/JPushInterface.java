// Stand-in for JPush 3.x JPushInterface (not served): only the members this project calls. It records what
// it is given, and openNotification plays the JPush service when the user taps a notification.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.UUID;

/**
 * JPushInterface ignores the sequence and sends no result back, unlike JPush 3.x, which reports
 * the outcome with this sequence to the app's JPushMessageReceiver.
 */
public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean inited;
    private static boolean debugMode;
    private static String alias;
    private static int notificationId;

    public static void init(Context context) {
        inited = true;
        alias = null;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** This install's registration id (lower-case hex, kept in the app's preferences); "" before init. */
    public static String getRegistrationID(Context context) {
        if (!inited) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE);
        String rid = sp.getString("rid", null);
        if (rid == null) {
            // Made locally at once, whereas JPush gets it from its servers.
            rid = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("rid", rid).apply();
        }
        return rid;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    /** What init was given: whether it ran since the app started. */
    public static boolean recordedInit() {
        return inited;
    }

    public static boolean recordedDebugMode() {
        return debugMode;
    }

    /** The last alias given to setAlias since init, or null. */
    public static String recordedAlias() {
        return alias;
    }

    /**
     * As JPush does when the user taps a notification: an explicit broadcast with the action
     * NOTIFICATION_OPENED and the app package as category to each receiver of the app that declares
     * them, carrying the notification id, title, alert and the extras JSON.
     */
    public static void openNotification(Context context, String title, String alert, String extrasJson) {
        Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
        intent.addCategory(context.getPackageName());
        intent.putExtra(EXTRA_NOTIFICATION_ID, ++notificationId);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        intent.putExtra(EXTRA_ALERT, alert);
        intent.putExtra(EXTRA_EXTRA, extrasJson);
        intent.setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            context.sendBroadcast(new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name));
        }
    }
}
