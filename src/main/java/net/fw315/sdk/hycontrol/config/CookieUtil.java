/*
 * Writes, merges, clears and parses cookies for the WebView cookie store. syncCookie and
 * removeCookie start the legacy sync manager and change the store, then persist the change with
 * sync() below API 21 or flush() from 21 on. The other three methods are string helpers that touch
 * no shared state.
 */
package net.fw315.sdk.hycontrol.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步cookies
 */
public class CookieUtil {
    /**
     * 设置cookie
     *
     * @param url       域名
     * @param value     cookie的内容
     * @return 是否同步成功
     */
    public static boolean syncCookie(Context context, String url, String value) {
        Logger.i("setCookie", value);
        CookieSyncManager.createInstance(context);
        // A null or empty url returns false without touching the store; otherwise value must be
        // non-null for the split.
        if (!TextUtils.isEmpty(url)) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Each ';' piece is set in its own call, e.g. "a=1;b=2" sets "a=1" and then "b=2".
            String[] cookies = value.split(";");
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
            String newCookie = cookieManager.getCookie(url);
            Logger.i("newCookie", newCookie);
            // True means only that the store now holds some cookie for url, which may come from an
            // earlier call.
            return (!TextUtils.isEmpty(newCookie));
        }
        return false;
    }

    /**
     * Keeps each ';' piece once, in first-seen order, and compares pieces exactly, so " a=1" and
     * "a=1" both stay; ["a=1;b=2", "b=2;c=3"] gives "a=1;b=2;c=3", and an empty list gives "".
     */
    public static String encodeCookie(List<String> cookies) {
        StringBuilder sb = new StringBuilder();
        List<String> total = new ArrayList<>();
        for (String cookie : cookies) {
            String[] pieces = cookie.split(";");
            for (String s : pieces) {
                if (!total.contains(s)) {
                    total.add(s);
                }
            }
        }
        for (String piece : total) {
            sb.append(piece).append(";");
        }
        int index = sb.lastIndexOf(";");
        if (index >= 0 && sb.length() - 1 == index) {
            sb.deleteCharAt(index);
        }
        return sb.toString();
    }

    /**
     * 删除cookie
     */
    public static void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    public static String getDoMain(String url) {
        int index = url.indexOf(".");
        String domain = "";
        if (index >= 0) {
            // from the first "." up to the next "/", or to the end
            int last = url.indexOf("/",
                    url.indexOf("."));
            if (last < 0) {
                domain = url.substring(index);
            } else {
                domain = url.substring(index, last);
            }
        }
        return domain;
    }

    public static String getUrlPath(String url) {
        int dotIndex = url.indexOf(".");
        String rest = url.substring(dotIndex, url.length());
        return rest.substring(rest.indexOf("/"));
    }


}
