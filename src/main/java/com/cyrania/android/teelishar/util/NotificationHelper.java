/*
 * Sends and cancels status-bar notifications through one shared helper. get() must be called
 * first: it caches the system NotificationManager and a NotificationManagerCompat from the first
 * context it receives. Until then, sendMsg() and cancel() do nothing and createNotification()
 * fails. createMsg() builds the notification with the channel-based builder on Android O and
 * later, and with the compat builder before that. sendMsg() shows the result under a caller-chosen
 * tag, and cancel() removes it with the same number.
 */
package com.cyrania.android.teelishar.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.cyrania.android.teelishar.R;

public class NotificationHelper {

    /**
     * Channel id shared by both builders; on O and later it has to match the channel registered in
     * createNotification(), or the notification is not shown.
     */
    protected static String  id   = "channel_teelishar";
    protected static String  name = "channel_teelishar";
    protected static NotificationManager        notificationManager;
    private static   NotificationManagerCompat mManagerCompat;
    public static final int TAG_DOWN_LOAD = 0x111;

    public NotificationHelper() {
    }

    /**
     * The managers are static and set only once, so contexts passed on later calls are ignored.
     */
    public static NotificationHelper get(Context mContext) {
        if (null == notificationManager) {
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (null == mManagerCompat) {
            mManagerCompat = NotificationManagerCompat.from(mContext);
        }

        // SingletonHolder's field is created when the holder class is first used, which gives one
        // instance without locking.
        return SingletonHolder.sManager;
    }

    public void sendMsg(int tag, Notification notification) {
        if (null != mManagerCompat) {
            mManagerCompat.notify(tag, notification);
        }
    }

    /**
     * The vibration pattern alternates off and on durations in milliseconds: start at once,
     * vibrate 150, pause 350, vibrate 150. Ongoing stops the user from swiping the notification
     * away, while auto-cancel removes it when tapped.
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context mContext) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, id);
        builder.setTicker("这是测试1");
        builder.setOngoing(true).setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        builder.setVibrate(new long[]{0, 150, 350, 150}); //自定义震动
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);

        return builder;
    }

    /**
     * Needs API 26 for NotificationChannel, and createMsg() calls it only on O and later. The
     * channel is registered on every call; re-registering an existing id does not add a second
     * channel.
     */
    public Notification.Builder createNotification(Context mContext) {
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_MIN);
        channel.enableVibration(true);
        channel.enableLights(true);
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);

        Notification.Builder builder = new Notification.Builder(mContext, id);
        builder.setTicker("测试2");
        builder.setOngoing(true).setDefaults(8);
        builder.setSmallIcon(R.mipmap.ic_launcher);


        return builder;
    }


    public static void cancel(int id) {
        if (null != mManagerCompat) {
            mManagerCompat.cancel(id);
        }
    }

    /**
     * Replaces the notification's content with the notification_item layout; it has to run before
     * the notification is passed to sendMsg() to take effect.
     */
    public static void setContentView(Context mContext, Notification notification) {
        notification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_item);
    }

    /**
     * Both builders receive the application context, so the notification does not reference the
     * caller's activity.
     */
    public Notification createMsg(Context mContext) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = createNotification(mContext.getApplicationContext()).build();
        } else {
            notification = createNotificationBuilder(mContext.getApplicationContext()).build();
        }

        return notification;
    }

    public static class SingletonHolder {
        private static final NotificationHelper sManager = new NotificationHelper();

    }
}
