package net.fw315.sdk.hycontrol.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow set up through chained calls, then apply(), then shown next to an anchor view.
 */
public class EasyPopup {
    private Context mContext;
    private View mContentView;
    private int mWidth;
    private int mHeight;
    private int mAnimationStyle;
    private boolean mFocusAndOutsideEnable;
    private OnViewListener mOnViewListener;
    private PopupWindow mPopupWindow;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContext(Context context) {
        mContext = context;
        return this;
    }

    /**
     * The content view and the popup's width and height (pixels or a LayoutParams constant).
     */
    public EasyPopup setContentView(View contentView, int width, int height) {
        mContentView = contentView;
        mWidth = width;
        mHeight = height;
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        mOnViewListener = listener;
        return this;
    }

    /**
     * true: the popup takes focus (back key) and a touch outside dismisses it.
     */
    public EasyPopup setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        mFocusAndOutsideEnable = focusAndOutsideEnable;
        return this;
    }

    /**
     * Builds the PopupWindow and lets the OnViewListener set up the content view.
     */
    public EasyPopup apply() {
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setWidth(mWidth);
        mPopupWindow.setHeight(mHeight);
        mPopupWindow.setAnimationStyle(mAnimationStyle);
        mPopupWindow.setFocusable(mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        // a background is what lets outside touches reach the popup before Android 6
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mOnViewListener != null) {
            mOnViewListener.initViews(mContentView);
        }
        return this;
    }

    /**
     * Shows the popup placed against the anchor, then moved by x and y pixels.
     *
     * @param yGravity 0 centre, 1 above, 2 below, 3 top edges aligned, 4 bottom edges aligned
     * @param xGravity 0 centre, 1 left of, 2 right of, 3 left edges aligned, 4 right edges aligned
     */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(mWidth > 0 ? mWidth : 0,
                mWidth > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        // offsets from the anchor's bottom-left corner, where showAsDropDown puts the popup
        int xOff;
        switch (xGravity) {
            case 1:
                xOff = -width;
                break;
            case 2:
                xOff = anchor.getWidth();
                break;
            case 3:
                xOff = 0;
                break;
            case 4:
                xOff = anchor.getWidth() - width;
                break;
            default:
                xOff = (anchor.getWidth() - width) / 2;
                break;
        }
        int yOff;
        switch (yGravity) {
            case 1:
                yOff = -anchor.getHeight() - height;
                break;
            case 2:
                yOff = 0;
                break;
            case 3:
                yOff = -anchor.getHeight();
                break;
            case 4:
                yOff = -height;
                break;
            default:
                yOff = -(anchor.getHeight() + height) / 2;
                break;
        }
        PopupWindowCompat.showAsDropDown(mPopupWindow, anchor, xOff + x, yOff + y, Gravity.NO_GRAVITY);
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public interface OnViewListener {
        void initViews(View view);
    }
}
