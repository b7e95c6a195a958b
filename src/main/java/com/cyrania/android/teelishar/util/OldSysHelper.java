/*
 * Opens pages of the older web-based system in the HyControlSdk web view, appending the caller's
 * relative path to a fixed base address. Both overloads start the page without a transition
 * animation and pass URL type "1". The first always hides the navigation bar; the second lets the
 * caller decide and always hides its right-hand button.
 */
package com.cyrania.android.teelishar.util;

import android.content.Context;
import android.content.Intent;

import net.fw315.sdk.hycontrol.api.HyControlSdk;

public class OldSysHelper {

    /**
     * 打开老系統h5業務頁面
     *
     * @param pageUrl  h5頁面url相對路徑
     */
    public static void showPage(Context context, String pageUrl) {

        // pageUrl is joined after a slash, so it should not start with one; "a/b" gives the base
        // plus "/a/b".
        HyControlSdk.from(context).showWebPage("http://webapp.example/"+pageUrl)
                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .setBaseUrl("http://webapp.example")
                .setUrlType("1")
                .showNav(false)
                .start();
    }

    /**
     * 打开老系統h5業務頁面
     *
     * @param needNav  h5頁面時候需要顯示頭部
     * @param pageUrl  h5頁面url相對路徑
     */
    public static void showPage(Context context, boolean needNav, String pageUrl) {

        HyControlSdk.from(context).showWebPage("http://webapp.example/"+pageUrl)
                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .setBaseUrl("http://webapp.example")
                .setUrlType("1")
                .showNavRight(false)
                .showNav(needNav)
                .start();
    }
}
