/*
 * Collects display options for the web page, writes some of them to SharedPreferences and starts
 * WebViewActivity with the rest. Nav icons, colours, texts and the progress bar and debug flags
 * are static, so a value set on one builder holds for every later builder; nav values are also
 * saved as preferences under fixed keys. Page flags, bundle, extra intent and nav visibility live
 * on the instance and travel only in the launch intent. start() must come last, and it does
 * nothing unless the builder holds a context.
 */
package net.fw315.sdk.hycontrol.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import net.fw315.sdk.hycontrol.activity.WebViewActivity;
import net.fw315.sdk.hycontrol.config.Constants;
import net.fw315.sdk.hycontrol.config.SharedPreferencesUtils;

public class ShowPageBuilder {
    /**
     * Both visibility flags default to true, so the nav bar and its right button show unless
     * turned off.
     */
    private boolean isShowNav = true;
    private boolean showNavRight = true;
    private String managerUserView;
    private String urlBase;
    private String urlType;
    private Bundle mBundle;
    private Intent mIntent;
    /**
     * Zero means no flags beyond the NEW_TASK flag that start() always adds.
     */
    private int mFlagActivity = 0;
    private static boolean isUseProgressBar;
    private static boolean isDebug;
    private static int navBackIcon = 0;
    private static int navCloseIcon = 0;
    private static int navRightIcon = 0;
    private static int navColor = 0;
    private static int navTextColor = 0;
    private static int navImage = 0;
    private static String navCloseText;
    private static String navBackText;

    private HyControlSdk mHyControlSdk;
    private Context mContext;
    private String filePath;

    ShowPageBuilder(HyControlSdk hyControlSdk) {
        mHyControlSdk = hyControlSdk;
    }

    /**
     * Saves the path under Constants.URL before setting the field; when the provider context is
     * null it returns early, leaving filePath and mContext null so start() later does nothing.
     */
    ShowPageBuilder(HyControlSdk hyControlSdk, String filePath) {
        mHyControlSdk = hyControlSdk;
        mContext = HyControlSdk.getAppContext();
        if (mContext == null) return;

        SharedPreferencesUtils.put(mContext, Constants.URL, filePath);
        this.filePath = filePath;

    }

    public static boolean isUseProgressBar() {
        return isUseProgressBar;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * @param sysImage 设置返回图标
     */
    public ShowPageBuilder setNavBackIcon(int sysImage) {
        navBackIcon = sysImage;
        // Fetches the context lazily so a builder from init(), which has none, can still save; the
        // setters below repeat this pattern.
        if (mContext == null) {
            mContext = HyControlSdk.getAppContext();
        }
        SharedPreferencesUtils.put(mContext, "navBackIcon", sysImage);
        return this;
    }

    /**
     * @param sysImage 设置关闭图标
     */
    public ShowPageBuilder setNavCloseIcon(int sysImage) {
        navCloseIcon = sysImage;
        if (mContext == null) {
            mContext = HyControlSdk.getAppContext();
        }
        SharedPreferencesUtils.put(mContext, "navCloseIcon", sysImage);
        return this;
    }

    /**
     * @param text 设置返回字段
     */
    public ShowPageBuilder setNavBackText(String text) {
        navBackText = text;
        if (mContext == null) {
            mContext = HyControlSdk.getAppContext();
        }
        SharedPreferencesUtils.put(mContext, "navBackText", text);
        return this;
    }

    /**
     * @param text 设置关闭字段
     */
    public ShowPageBuilder setNavCloseText(String text) {
        navCloseText = text;
        if (mContext == null) {
            mContext = HyControlSdk.getAppContext();
        }
        SharedPreferencesUtils.put(mContext, "navCloseText", text);
        return this;
    }

    /**
     * @param color 导航bar颜色
     */
    public ShowPageBuilder setNavColor(int color) {
        navColor = color;
        if (mContext == null) {
            mContext = HyControlSdk.getAppContext();
        }
        SharedPreferencesUtils.put(mContext, "navColor", color);
        return this;
    }

    /**
     * @param icon 导航bar右上角图标
     */
    public ShowPageBuilder setNavRightIcon(int icon) {
        navRightIcon = icon;
        if (mContext == null) {
            mContext = HyControlSdk.getAppContext();
        }
        SharedPreferencesUtils.put(mContext, "navRightIcon", icon);
        return this;
    }

    /**
     * @param color 导航bar字段颜色
     */
    public ShowPageBuilder setNavTextColor(int color) {
        navTextColor = color;
        if (mContext == null) {
            mContext = HyControlSdk.getAppContext();
        }
        SharedPreferencesUtils.put(mContext, "navTextColor", color);
        return this;
    }

    /**
     * @param image 导航bar图片
     */
    public ShowPageBuilder setNavImage(int image) {
        // this.navImage still reaches the static field, so the image is shared like the other nav
        // values.
        this.navImage = image;
        if (mContext == null) {
            mContext = HyControlSdk.getAppContext();
        }
        SharedPreferencesUtils.put(mContext, "navImage", image);
        return this;
    }

    /**
     * @param icon 加载图标，仅在不使用自带进度条时保存
     */
    public ShowPageBuilder setLoadingIcon(int icon) {
        // Does not fetch the context itself, so it saves nothing unless the constructor or an
        // earlier nav setter supplied one; call withProgressBar first, because the check reads the
        // flag as it stands at this call.
        if (!isUseProgressBar) {
            if (mContext != null)
                SharedPreferencesUtils.put(mContext, "loading_icon", icon);
        }
        return this;
    }

    /**
     * 使用自带的进度条
     */
    public ShowPageBuilder withProgressBar(boolean isUseProgressBar) {
        // Writes the static flag through this, so the choice holds for all builders and for the
        // static isUseProgressBar() getter.
        this.isUseProgressBar = isUseProgressBar;
        return this;
    }

    /**
     * 调试模式
     */
    public ShowPageBuilder isDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public ShowPageBuilder setManagerUserView(String managerUserView) {
        this.managerUserView = managerUserView;
        return this;
    }

    /**
     * @param base base地址
     */
    public ShowPageBuilder setBaseUrl(String base) {
        this.urlBase = base;
        return this;
    }

    /**
     * @param urlType 地址类型，默认为1
     */
    public ShowPageBuilder setUrlType(String urlType) {
        this.urlType = urlType;
        return this;
    }

    public ShowPageBuilder setFlags(int flags) {
        this.mFlagActivity = flags;
        return this;
    }

    public ShowPageBuilder setBundle(Bundle bundle) {
        this.mBundle = bundle;
        return this;
    }

    public ShowPageBuilder putIntent(Intent extraIntent) {
        this.mIntent = extraIntent;
        return this;
    }


    /**
     * 显示隐藏右上角
     */
    public ShowPageBuilder showNavRight(boolean showNavRight) {
        this.showNavRight = showNavRight;
        return this;
    }

    /**
     * 显示隐藏头
     */
    public ShowPageBuilder showNav(boolean showNav) {
        this.isShowNav = showNav;
        return this;
    }

    public void start() {
        if (mContext == null) {
            return;
        }
        // Null or empty values are skipped, so a value saved by an earlier start() stays in
        // preferences.
        if (!TextUtils.isEmpty(managerUserView)) {
            SharedPreferencesUtils.put(mContext, Constants.MANAGER_USER_VIEW, managerUserView);
        }
        if (!TextUtils.isEmpty(urlBase)) {
            SharedPreferencesUtils.put(mContext, "base_url", urlBase);
        }
        if (TextUtils.isEmpty(urlType)) {
            // A missing type defaults to "1"; the field itself is changed, so a reused builder
            // keeps that value.
            urlType = "1";
        }
        Intent intent = new Intent(mContext, WebViewActivity.class);
        // A value equal to CLEAR_TASK is dropped, leaving only NEW_TASK; any other value, such as
        // 0, replaces the intent flags before NEW_TASK is added.
        if (mFlagActivity != Intent.FLAG_ACTIVITY_CLEAR_TASK) {
            intent.setFlags(mFlagActivity);
        }
        if (mBundle != null) {
            intent.putExtras(mBundle);
        }
        if (mIntent != null) {
            // Extras are copied from the bundle first and then from the extra intent, so on a
            // shared key the extra intent's value wins.
            intent.putExtras(mIntent);
        }
        // Added after setFlags so it survives any flags value; Android needs it when the starting
        // context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These fixed extras go in last, so they override any same-named key from the bundle or
        // extra intent.
        intent.putExtra("baseurl", filePath);
        intent.putExtra("baseurl2", urlType);
        intent.putExtra("showNavRight", showNavRight);
        intent.putExtra("showNav", isShowNav);

        mContext.startActivity(intent);
    }
}
