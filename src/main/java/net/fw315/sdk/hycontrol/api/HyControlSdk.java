/*
 * Holds SDK-wide defaults for the web page navigation bar as mutable static fields and hands out
 * the application context and HyControlSdk instances. The context comes from
 * RuntimeContentProvider.mContext, or from the caller on init. showWebPage starts the
 * ShowPageBuilder chain that opens the page.
 */
package net.fw315.sdk.hycontrol.api;

import android.content.Context;
import android.graphics.Color;

import net.fw315.sdk.hycontrol.provider.RuntimeContentProvider;

public final class HyControlSdk {

    /**
     * APP最底层的Application context
     */
    private static Context sAppContext;
    /**
     * The default nav background color.
     */
    public static int NAV_COLOR = Color.BLACK;
    /**
     * The default nav text color.
     */
    public static int NAV_TEXT_COLOR = Color.WHITE;
    /**
     * The default nav close text .
     */
    public static String NAV_CLOSE_TEXT = "";
    /**
     * The default nav back text .
     */
    public static String NAV_BACK_TEXT = "";
    /**
     * The default nav image icon .
     */
    public static int NAV_IMAGE;
    /**
     * The default nav back icon .
     */
    public static int NAV_BACK_ICON;
    /**
     * Loading icon resource id; zero until assigned.
     */
    public static int LOADING_ICON;
    /**
     * The default nav close icon .
     */
    public static int NAV_CLOSE_ICON;
    /**
     * The default nav right icon .
     */
    public static int NAV_RIGHT_ICON;

    /**
     * Volatile so the double-checked creation in get() publishes a fully built instance to other
     * threads.
     */
    private volatile static HyControlSdk instance = null;

    public static Context getAppContext() {
        // Reads the provider's context on every call and overwrites sAppContext with it, so a
        // context stored by init is replaced, even by null when the provider has none.
        sAppContext = RuntimeContentProvider.mContext;
        return sAppContext;
    }

    private HyControlSdk() {

    }

    /**
     * Lazily creates one shared instance under a class lock, and only the first successful call
     * creates it; throws IllegalStateException while the provider's context is still null.
     */
    public static HyControlSdk get() {
        if (instance == null) {
            synchronized (HyControlSdk.class) {
                if (instance == null) {
                    Context context = RuntimeContentProvider.mContext;
                    if (context != null) {
                        instance = new HyControlSdk(context);
                    } else {
                        throw new IllegalStateException("context == null");
                    }
                }
            }
        }
        return instance;
    }


    private HyControlSdk(Context appContext) {
        sAppContext = appContext;
    }

    /**
     * Returns a new instance on each call, not the shared one, and sets the static context to the
     * argument.
     */
    public static HyControlSdk from(Context context) {
        return new HyControlSdk(context);
    }

    /**
     * Stores the application context only when none is set yet, then wraps a new instance in a
     * builder whose mContext stays null until a nav setter fills it.
     */
    public static ShowPageBuilder init(Context context) {
        if (sAppContext == null) {
            sAppContext = context.getApplicationContext();
        }
        return new ShowPageBuilder(new HyControlSdk(sAppContext));
    }

    public ShowPageBuilder showWebPage(String filePath) {
        return new ShowPageBuilder(this, filePath);
    }


}
