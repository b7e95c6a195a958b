/*
 * Collects static helpers for views and windows: backgrounds, status bar height and colour, dark
 * status bar icons per ROM type, a status bar spacer view, empty-value checks with a toast,
 * visibility toggles and list paging. setStatusTitleColor ties the status bar helpers together. On
 * API 23 and above it makes the bar transparent or coloured, then calls setLightStatusBar.
 * setLightStatusBar asks RomUtils for the ROM type and then uses MIUI extra flags, the Flyme
 * layout field or the platform light status bar flag.
 */
package com.cyrania.android.teelishar.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.TeelisharApp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * UI显示辅助类
 */
public class UIHelper {

    /**
     * 圆角
     */
    public static void addRectBgToView(View background, int color, int corner) {
        // The builder is bound to background's context and target; corner is passed through as
        // given, with no unit conversion here.
        DrawableCreator.newBuilder()
                .with(background.getContext())
                .target(background)
                .shape()
                .setColor(color)
                .setCorner(corner)
                .fuse();
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own status_bar_height dimen by name. A resourceId of 0 or a
        // failed lookup leaves the height at 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId != 0) {
            try {
                height = resources.getDimensionPixelSize(resourceId);
            } catch (Resources.NotFoundException e) {

            }
        }
        return height;
    }

    /**
     * 设置 透明状态栏
     *
     * @param window 需要设置的窗口
     * @param color  状态栏的颜色
     */
    public static void setStatusBarTrans(Window window, int color) {
        // On API 21 and above, content is laid out under the bar and the bar gets color. On API 19
        // and 20 the bar is only made translucent and color is unused. Below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //21表示5.0
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //19表示4.4
            //半透明
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
    }

    /**
     * Does nothing below API 23. When isImage is true the bar becomes transparent so a background
     * image shows through; otherwise it gets mStatusColor. isLightStatusBar then picks the icon
     * style.
     */
    public static void setStatusTitleColor(Activity activity, boolean isImage, int mStatusColor, boolean isLightStatusBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isImage) {
                //设置背景是图片的时候 状态栏透明
                UIHelper.setStatusBarTrans(activity.getWindow(), Color.TRANSPARENT);
            } else {
                setStatusBarColor(activity, mStatusColor);
            }
            setLightStatusBar(activity, isLightStatusBar);
        }
    }


    /**
     * 设置状态栏颜色
     *
     * @param color 要设置的颜色，请自行设置透明度
     */
    private static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Clearing translucent status and enabling system bar backgrounds lets
            // setStatusBarColor take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格,
     * 可以用来判断是否为Flyme用户
     *
     * @param activity         目标activity
     * @param lightStatusColor 是否把状态栏字体及图标颜色设置为深色
     */
    public static void setLightStatusBar(Activity activity, boolean lightStatusColor) {
        // Any type other than 1, 2 or 3 leaves the status bar untouched.
        int type = RomUtils.getLightStatusBarAvailableRomType();
        // 1: MIUI, 2: Flyme, 3: 原生Android
        switch (type) {
            case 1:
                MIUISetStatusBarLightMode(activity, lightStatusColor);
                break;
            case 2:
                setFlymeLightStatusBar(activity, lightStatusColor);
                break;
            case 3:
                setAndroidNativeLightStatusBar(activity, lightStatusColor);
                break;
            default:
                break;
        }
    }

    /**
     * 更改小米状态栏图标、文字颜色的方案是：
     * 1、更改miui特有的FLAG
     * 2、更改android 6.0的FLAG
     */
    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean darkmode) {
        // Returns true once the MIUI extra flag is set, whether or not the later system-flag step
        // works. Returns false when the window is null or any reflective lookup or call throws.
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask: passing the flag as value sets the bit,
                // while 0 with the same mask clears only that bit.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;

                //同时使用系统API设置，失败不影响结果
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (RomUtils.isMiUIV7OrAbove()) {
                            if (darkmode) {
                                // setSystemUiVisibility replaces all visibility flags, not only
                                // the light status bar bit.
                                activity.getWindow().getDecorView()
                                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            } else {
                                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            }
                        }
                    }
                } catch (Exception e) {

                }

            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param activity 目标activity
     * @param dark     是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setFlymeLightStatusBar(Activity activity, boolean dark) {
        // Sets or clears MEIZU_FLAG_DARK_STATUS_BAR_ICON in the private meizuFlags field of the
        // window's layout params, then writes them back. Where those fields do not exist,
        // getDeclaredField throws and the method returns false.
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) works because the flag is a static field.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Example with bit 0b0001: value 0b0100 becomes 0b0101 when dark, and 0b0101
                // becomes 0b0100 otherwise. Other bits are kept.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Replaces all visibility flags. LAYOUT_FULLSCREEN is kept in both cases; LIGHT_STATUS_BAR
     * gives dark icons, and LAYOUT_STABLE replaces it for light icons.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }


    /**
     * 初始化item
     */
    public static View setItem(View v, int id, int icon, int item, View.OnClickListener onclick) {
        // id must name a container with children whose ids are icon and key. item is a string
        // resource id for the key text. The container is returned so the caller can keep it.
        View view = v.findViewById(id);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.key)).setText(item);
        view.setOnClickListener(onclick);
        return view;
    }


    /**
     * 设置沉浸式状态
     */
    public static void addStatusBar(ViewGroup container) {
        // Stops for a null container or below API 19, the same level where setStatusBarTrans
        // starts to act.
        if (container == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        // Height is the status bar height, 0 if it cannot be found.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIHelper.getStatusBarHeight(container.getContext()));
        View view = new View(container.getContext());
        view.setLayoutParams(layoutParams);
        view.setFitsSystemWindows(true);
        view.setBackgroundColor(container.getContext().getResources().getColor(R.color.white));
        // The LinearLayout params suit a LinearLayout container. Index 0 puts the white spacer
        // above every existing child.
        container.addView(view, 0);
    }

    /**
     * 创建渐变色背景
     *
     * @param startColor  开始颜色
     * @param endColor    终止颜色
     * @param gradientRadius 渐变程度
     * @return GradientDrawable
     */
    public static GradientDrawable  createRoundRectGradientDrawable(int startColor,
                                                                    int endColor,
                                                                    int gradientRadius){
        // With the default TOP_BOTTOM orientation, startColor is drawn at the top and endColor at
        // the bottom.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(new int[]{startColor,endColor});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setGradientRadius(gradientRadius);
        return gradientDrawable;
    }

    /**
     * 非空判断
     */
    public static boolean isNullValue(Object o, int resId) {
        // Treats null, an empty string, an empty Collection or an empty Map as missing; any other
        // object counts as present. When a value is missing it shows a toast with resId's text
        // inside input_hint for strings, or inside select_hint otherwise, including null. The app
        // context is used, so no Activity is needed.
        Context context = TeelisharApp.get();
        boolean isNull = o == null;
        if (!isNull) {
            if (o instanceof String) isNull = TextUtils.isEmpty((String) o);
            else if (o instanceof Collection) isNull = ((Collection) o).size() == 0;
            else if (o instanceof Map) {
                isNull = ((Map) o).size() == 0;
            }
        }

        if (isNull) {
            ToastUtils.showToast(context, context.getString(o instanceof String ? R.string.input_hint : R.string.select_hint, context.getString(resId)));
        }

        return isNull;

    }


    /**
     * 显示隐藏view
     */
    public static void opsView(View view, boolean flag) {
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden view takes no layout space; a null view is
            // ignored.
            view.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 分页处理
     *
     * @param recyclerView 分页的列表
     * @param adapter      适配器
     * @param listener     加载更多的监听
     * @param responseInfo 返回的数据
     * @param pageSize     分页大小
     * @param page         当前页
     */
    public static <T> void pageHander(RecyclerView recyclerView, BaseQuickAdapter<T, BaseViewHolder> adapter, BaseQuickAdapter.RequestLoadMoreListener listener, List<T> responseInfo, int pageSize, int page) {
        // A full page keeps load-more on, since more may follow; a shorter page, including an
        // empty one, removes the listener and ends loading. For example, with pageSize 10, 10
        // items keeps paging and 7 stops it.
        if (responseInfo.size() == pageSize) {
            adapter.setOnLoadMoreListener(listener, recyclerView);
        } else {
            adapter.setOnLoadMoreListener(null, recyclerView);
            adapter.loadMoreComplete();
        }
        // 第一页时替换数据
        if (page == 1) {
            adapter.setNewData(responseInfo);
        } else {
            // Later pages are appended directly into the adapter's own list, and
            // notifyDataSetChanged redraws every row, not only the new ones.
            adapter.getData().addAll(responseInfo);
            adapter.notifyDataSetChanged();
        }
    }


}
