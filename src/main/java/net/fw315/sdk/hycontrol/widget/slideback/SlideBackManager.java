package net.fw315.sdk.hycontrol.widget.slideback;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.fw315.sdk.hycontrol.widget.slideback.callback.SlideBackCallBack;
import net.fw315.sdk.hycontrol.widget.slideback.widget.SlideBackIconView;
import net.fw315.sdk.hycontrol.widget.slideback.widget.SlideBackInterceptLayout;

/**
 * Swipe-to-go-back on one activity: a drag that starts at the left edge of the window pulls out a
 * back arrow; released once the arrow is fully out, it calls the callback.
 */
public class SlideBackManager {
    /**
     * The arrow grows by one pixel per this many pixels of drag.
     */
    private static final float DRAG_RATE = 3f;

    private final Activity activity;
    private boolean haveScroll;
    private SlideBackCallBack callBack;

    private ViewGroup decorView;
    private View touchView;
    private SlideBackIconView iconView;
    private float maxSlideLength;
    private float sideSlideLength;
    private float downX;

    SlideBackManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * true when the page has scrolling content: the edge is then watched by an intercepting layer
     * over the whole window, which lets every touch not starting at the edge through to the page.
     */
    public SlideBackManager haveScroll(boolean haveScroll) {
        this.haveScroll = haveScroll;
        return this;
    }

    public SlideBackManager callBack(SlideBackCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void register() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        maxSlideLength = dm.widthPixels / 12f;
        sideSlideLength = maxSlideLength / 4f;
        decorView = (ViewGroup) activity.getWindow().getDecorView();

        if (haveScroll) {
            SlideBackInterceptLayout layout = new SlideBackInterceptLayout(activity);
            layout.setSideSlideLength(sideSlideLength);
            touchView = layout;
            decorView.addView(touchView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            touchView = new View(activity);
            decorView.addView(touchView, new FrameLayout.LayoutParams(
                    (int) sideSlideLength, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        touchView.setOnTouchListener(touchListener);

        iconView = new SlideBackIconView(activity, maxSlideLength);
        decorView.addView(iconView, new FrameLayout.LayoutParams((int) maxSlideLength, (int) (200 * dm.density)));
    }

    public void unregister() {
        if (decorView != null) {
            decorView.removeView(touchView);
            decorView.removeView(iconView);
        }
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (event.getRawX() > sideSlideLength) {
                        return false;
                    }
                    downX = event.getRawX();
                    iconView.setTranslationY(event.getRawY() - iconView.getHeight() / 2f);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    iconView.setSlideLength(slideLength(event));
                    return true;
                case MotionEvent.ACTION_UP:
                    boolean back = slideLength(event) >= maxSlideLength;
                    iconView.setSlideLength(0);
                    if (back && callBack != null) {
                        callBack.onSlideBack();
                    }
                    return true;
                default:
                    iconView.setSlideLength(0);
                    return true;
            }
        }
    };

    private float slideLength(MotionEvent event) {
        return Math.min(Math.max(0f, (event.getRawX() - downX) / DRAG_RATE), maxSlideLength);
    }
}
