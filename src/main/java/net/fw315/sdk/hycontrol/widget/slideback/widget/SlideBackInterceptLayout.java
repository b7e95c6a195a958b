/*
 * A FrameLayout that claims a touch sequence from its children only when the sequence's down event
 * starts at or left of sideSlideLength on the screen.
 */
package net.fw315.sdk.hycontrol.widget.slideback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SlideBackInterceptLayout extends FrameLayout {
    /**
     * 只有滑动开始的侧边滑动长度
     */
    private float sideSlideLength = 0f;

    public SlideBackInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideBackInterceptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SlideBackInterceptLayout(Context context) {
        this(context, null);
    }

    /**
     * 仅拦截从侧边区域开始的按下事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getRawX is screen-relative. With a length of 40, a down at raw x 30 is intercepted and
        // one at 50 is not. The default of 0 claims only a down at x 0 or less.
        return ev.getAction() == MotionEvent.ACTION_DOWN && ev.getRawX() <= sideSlideLength;
    }

    public void setSideSlideLength(float sideSlideLength) {
        this.sideSlideLength = sideSlideLength;
    }
}
