/*
 * Resizes an activity's content view while the soft keyboard covers part of the window, and
 * reports how much is covered. assistActivity builds an instance that hangs a global layout
 * listener on the first child of the content frame. On the first layout the listener records that
 * child's height. On every layout it compares the visible frame's bottom with the last one seen,
 * then sets the child's layout height either to the visible area plus a target height or back to
 * the recorded height. The last seen bottom is a static field, so every instance shares it.
 */
package com.hyphenate.helpdesk.easeui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftHideKeyBoardUtil {
    /**
     * Static, so every instance reads and writes one value; it starts at 0, so the first layout
     * with a nonzero visible bottom always counts as a change.
     */
    public static int usableHeightPrevious;
    private View mChildOfContent;
    /**
     * Extra pixels added to the visible height while the keyboard is shown; 0 until
     * setTargetHeight is called.
     */
    private int mTargetHeight;
    private final ViewTreeObserver.OnGlobalLayoutListener mListener;
    /**
     * Height of the child captured on the first layout pass, before any resize, and restored
     * whenever the keyboard is judged hidden.
     */
    private int contentHeight;
    private boolean isfirst = true;
    private int statusBarHeight;
    private FrameLayout.LayoutParams frameLayoutParams;
    KeyBoardShowListener mKeyBoardShowListener;

    public static SoftHideKeyBoardUtil assistActivity(Activity activity) {
        return new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // Kept in a field so that removeListener and regitstListener can detach and reattach this
        // exact instance.
        mListener = () -> {
            if (isfirst) {
                this.contentHeight = mChildOfContent.getHeight();
                isfirst = false;
            }
            possiblyResizeChildOfContent();
        };
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mListener);
        // The cast holds because the child's parent is the content FrameLayout; the same params
        // object is changed later and applied by requestLayout.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    public void setKeyBoardShowListener(KeyBoardShowListener listener) {
        this.mKeyBoardShowListener = listener;
    }


    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();// 虚拟键盘弹出的时候（或其他时候），可见区域变短了。
        // Layout passes that leave the visible bottom unchanged do nothing, which stops the
        // requestLayout below from looping forever.
        if (usableHeightNow != usableHeightPrevious) { // 如果两次高度不一致
            int usableHeightSansKeyboard = mChildOfContent.getRootView()
                    .getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;// 获取被遮挡区域的高度

            // The keyboard counts as shown only when more than a quarter of the root is covered.
            // E.g. root 2000, visible bottom 1200: difference 800 > 500, so the height becomes
            // 1200 + statusBarHeight + mTargetHeight and the listener gets statusBarHeight + 800.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                int visibleHeight;
                // On API 19 and above the status bar height is added back to the visible height;
                // older versions use the plain visible height.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    visibleHeight = usableHeightSansKeyboard - heightDifference + statusBarHeight;//兼容V19以上
                } else {
                    visibleHeight = usableHeightSansKeyboard - heightDifference;
                }
                frameLayoutParams.height = visibleHeight + mTargetHeight;
                if (mKeyBoardShowListener != null) {
                    mKeyBoardShowListener.onKeyBoardShow(statusBarHeight + heightDifference);
                }

            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = contentHeight;
            }
            mChildOfContent.requestLayout();// 请求重新布局
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Uses the bottom of the visible frame rather than its height, so the area above the top inset
     * is counted as usable.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);//界面可见高度
        return (r.bottom);//全屏模式下的实际高度
    }

    /**
     * The constructor already registers the listener, so call this only after removeListener, or
     * the listener runs twice per layout.
     */
    public void regitstListener() {
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mListener);
    }

    public void removeListener() {
        mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(mListener);
    }

    public void setTargetHeight(int targetHeight) {
        this.mTargetHeight = targetHeight;
    }

    public interface KeyBoardShowListener {
        void onKeyBoardShow(int keyBoardHeight);
    }

}
