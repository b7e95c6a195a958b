// Stand-in for ViewPagerIndicator 0.2.x (com.lwj.widget.viewpagerindicator, not served): only the members this project calls.
package com.lwj.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one per page; a filled dot slides along with the pager. */
public class ViewPagerIndicator extends View {
    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mDistance;
    private int mNum;
    private int mPosition;
    private float mOffset;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mDistance = 12 * density;
        mNormalPaint.setColor(0x88FFFFFF);
        mSelectedPaint.setColor(Color.WHITE);
    }

    /** Follows the pager; cycleNumber is the number of dots (page position modulo it). */
    public void setViewPager(ViewPager viewpager, int cycleNumber) {
        mNum = cycleNumber;
        mPosition = mNum > 0 ? viewpager.getCurrentItem() % mNum : 0;
        mOffset = 0;
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position % mNum;
                mOffset = positionOffset;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(Math.max(mNum - 1, 0) * mDistance + 2 * mRadius) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mNum <= 0) return;
        float start = (getWidth() - (mNum - 1) * mDistance) / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mNum; i++) {
            canvas.drawCircle(start + i * mDistance, cy, mRadius, mNormalPaint);
        }
        float selected = mPosition == mNum - 1 && mOffset > 0 ? mPosition * (1 - mOffset) : mPosition + mOffset;
        canvas.drawCircle(start + selected * mDistance, cy, mRadius, mSelectedPaint);
    }
}
