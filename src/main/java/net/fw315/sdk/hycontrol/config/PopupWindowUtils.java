package net.fw315.sdk.hycontrol.config;

import android.app.Activity;

import org.apache.cordova.CordovaInterface;

/**
 * The WeChat share sheet of the web container: the app's share popup
 * (com.cyrania.android.teelishar.util.PopupWindowUtils) shown over the container's window.
 */
public class PopupWindowUtils {
    /**
     * Call on the UI thread. imgUrl is the thumbnail; a value that is not an image source (the
     * default menu passes a resource id as text) just gives no thumbnail.
     */
    public static void showPopupWindow(CordovaInterface cordova, String imgUrl, String link, String title, String desc) {
        Activity activity = cordova.getActivity();
        // Anchored to the decor view, the root of the window, so it needs an activity that is
        // still alive but no particular view of the page.
        com.cyrania.android.teelishar.util.PopupWindowUtils.showPopupWindow(activity,
                activity.getWindow().getDecorView(), imgUrl, link, title, desc);
    }
}
