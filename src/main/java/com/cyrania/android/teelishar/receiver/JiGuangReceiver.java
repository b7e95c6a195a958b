/*
 * Receives JPush broadcasts and logs each one with its extras expanded, acting only when a
 * notification is tapped. In that case toActivity looks for a running task whose top and base
 * activities are both in this app's package. If such a task exists, it reads the notification's
 * EXTRA JSON and opens a web page for msgType 1 or the message screen for msgType 2; otherwise it
 * starts MainActivity. printBundle is a logging helper that reads each bundle key with the getter
 * matching its stored type.
 */
package com.cyrania.android.teelishar.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyrania.android.teelishar.MainActivity;
import com.cyrania.android.teelishar.ui.activities.MessageActivity;
import com.cyrania.android.teelishar.ui.activities.WebViewActivity;
import com.cyrania.android.teelishar.util.JsonUtil;
import com.cyrania.android.teelishar.util.LogUtil;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JiGuangReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.e("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            LogUtil.e("[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtil.e("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // 状态栏点击打开activity
            toActivity(context, bundle);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            LogUtil.e("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogUtil.e("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
    private void toActivity(Context context, Bundle bundle) {
        boolean isTop = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 running tasks are examined, in the order the system returns them.
        List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : appTask) {
            if (task.topActivity.getPackageName().equals("com.cyrania.android.teelishar") &&
                    task.baseActivity.getPackageName().equals("com.cyrania.android.teelishar")) {
                // isTop is set before parsing, so a missing or malformed EXTRA, or a msgType other
                // than 1 or 2, opens nothing at all instead of falling back to MainActivity.
                isTop = true;
               try {
                   JsonObject jsonObject = JsonUtil.parseJson(bundle.getString("cn.jpush.android.EXTRA")).getAsJsonObject();
                   // A missing msgType makes get return null and getAsString throw; the catch
                   // below absorbs it.
                   String msgType = jsonObject.get("msgType").getAsString();
                   if ("1".equals(msgType)) {
                       String url = "";
                       // url and title default to empty strings when their keys are absent, and
                       // the page address is read from the key field. For example, EXTRA
                       // {"msgType":"1","title":"T"} opens WebViewActivity with title T and an
                       // empty url.
                       if (JsonUtil.isJsonObjectHasKey(jsonObject, "key")) {
                           url = jsonObject.get("key").getAsString();
                       }
                       String title = "";
                       if (JsonUtil.isJsonObjectHasKey(jsonObject, "title")) {
                           title = jsonObject.get("title").getAsString();
                       }
                       Intent intent = WebViewActivity.start(context, title, url);
                       // setFlags replaces whatever flags the returned intent carried with
                       // NEW_TASK alone.
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       context.startActivity(intent);
                   } else if ("2".equals(msgType)) {
                       Intent intent = new Intent(context, MessageActivity.class);
                       intent.putExtra("pos", 1);
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       context.startActivity(intent);
                   }
               }catch (Exception e){
                   e.printStackTrace();
               }
                // Stops at the first matching task, whether or not its payload was usable.
                break;
            }
        }

        // Reached only when no examined task has both its top and base activity in this app; the
        // notification payload is ignored on this path.
        if (!isTop) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id and the connection flag are stored as int and boolean, so they
            // need their typed getters; keys not singled out here are read with getString.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent EXTRA is left out of the log.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    continue;
                }

                try {
                    // Each top-level JSON field gets its own line. For example, {"msgType":"2"}
                    // logs key:cn.jpush.android.EXTRA, value: [msgType - 2]. Malformed JSON adds
                    // nothing.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
