/*
 * Keeps one slide-back manager per activity in a static WeakHashMap, whose weak keys let an entry
 * drop once its activity is otherwise unreachable. The register overloads build a manager through
 * with, set the scroll flag and callback, and then register it. unregister looks the manager up,
 * unregisters it if one is found, and removes the entry.
 */
package net.fw315.sdk.hycontrol.widget.slideback;

import android.app.Activity;

import java.util.WeakHashMap;

import net.fw315.sdk.hycontrol.widget.slideback.callback.SlideBackCallBack;

public class SlideBack {
    private static WeakHashMap<Activity, SlideBackManager> map = new WeakHashMap<>();

    /**
     * 左滑返回Activity
     */
    public static void register(Activity activity, SlideBackCallBack slideBackCallBack) {
        register(activity, false, slideBackCallBack);
    }

    public static void register(Activity activity, boolean haveScroll, SlideBackCallBack slideBackCallBack) {
        with(activity)
                .haveScroll(haveScroll)
                .callBack(slideBackCallBack)
                .register();
    }

    /**
     * 解除注册
     */
    public static void unregister(Activity activity) {
        SlideBackManager slideBackManager = map.get(activity);
        if (slideBackManager != null) {
            slideBackManager.unregister();
        }
        // Removal runs even when no manager was found, so a second unregister does nothing.
        map.remove(activity);
    }

    /**
     * 绑定生命周期，防止内存泄露
     */
    public static SlideBackManager with(Activity activity) {
        // Each call makes a new manager, replacing any earlier one for this activity in the map.
        SlideBackManager slideBackManager = new SlideBackManager(activity);
        map.put(activity, slideBackManager);
        return slideBackManager;
    }
}
