// Stand-in for the project's WeChat Cordova plugin org.apache.cordova.wechat.WeChat (not served; differs from xu-li cordova-plugin-wechat): only the members this project calls.
package org.apache.cordova.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import mt.mtcommon.JsonMessage;

import org.apache.cordova.CallbackContext;

/**
 * The WeChat app id and secret, kept in SharedPreferences (and in memory for getAppId(null)), and the
 * shared IWXAPI of the WeChat OpenSDK.
 */
public class WeChat {
    private static final String PREFS = "WeChat";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_SECRET = "secret";

    private static String appId;
    private static String secret;
    private static IWXAPI wxAPI;

    /**
     * Creates the IWXAPI and registers the saved app id with WeChat.
     */
    public static void initWXAPI(Activity activity) {
        IWXAPI api = getWxAPI(activity);
        if (api != null) {
            api.registerApp(getAppId(activity));
        }
    }

    /**
     * The shared IWXAPI, created for the saved app id; null while no app id is saved.
     */
    public static IWXAPI getWxAPI(Context ctx) {
        if (wxAPI == null) {
            String id = getAppId(ctx);
            if (id != null && !id.isEmpty()) {
                wxAPI = WXAPIFactory.createWXAPI(ctx.getApplicationContext(), id, true);
            }
        }
        return wxAPI;
    }

    /**
     * The saved app id; with a null context, the one saved in this process.
     */
    public static String getAppId(Context ctx) {
        if (ctx == null) {
            return appId;
        }
        return prefs(ctx).getString(KEY_APP_ID, appId);
    }

    public static void saveAppId(Context ctx, String id) {
        appId = id;
        prefs(ctx).edit().putString(KEY_APP_ID, id).apply();
    }

    public static String getSecert(Context ctx) {
        return prefs(ctx).getString(KEY_SECRET, secret);
    }

    public static void saveSecert(Context ctx, String value) {
        secret = value;
        prefs(ctx).edit().putString(KEY_SECRET, value).apply();
    }

    /**
     * Asks WeChat for a login code; WeChat answers through the app's wxapi.WXEntryActivity.
     */
    public static void weChatLogin(Activity activity, CallbackContext callbackContext) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        IWXAPI api = getWxAPI(activity);
        if (api == null || !api.sendReq(req)) {
            callbackContext.error(new Gson().toJson(new JsonMessage<>(0, "发送微信登录请求失败", null, null, null, 1, 1, 1)));
        }
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
