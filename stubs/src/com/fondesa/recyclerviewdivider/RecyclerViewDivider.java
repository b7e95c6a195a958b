// Stand-in for RecyclerViewDivider 1.4.x (com.fondesa, not served): only the members this project calls.
package com.fondesa.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given size between items (between rows, and between the cells of a grid row)
 * and fills it with the color, shortened by the insets at both ends.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final int mSize;
    private final int mInsetBefore;
    private final int mInsetAfter;
    private final Paint mPaint = new Paint();

    private RecyclerViewDivider(int size, int color, int insetBefore, int insetAfter) {
        mSize = size;
        mInsetBefore = insetBefore;
        mInsetAfter = insetAfter;
        mPaint.setColor(color);
    }

    public void addTo(RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(this);
        recyclerView.addItemDecoration(this);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        if (position == RecyclerView.NO_POSITION) return;
        // The last row or column never gets a divider here, in grids and lists alike, while the
        // library's 1.x divider also draws one after the last item unless the builder's
        // hideLastDivider() is called.
        int bottom = hasBottom(parent, position, itemCount) ? mSize : 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // The gaps of a row are shared out so that every column keeps the same width.
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) manager).getSpanSizeLookup();
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            int spanIndex = lookup.getSpanIndex(position, spanCount);
            int left = spanIndex * mSize / spanCount;
            int right = mSize - (spanIndex + lookup.getSpanSize(position)) * mSize / spanCount;
            outRect.set(left, 0, right, bottom);
            return;
        }
        outRect.set(0, 0, hasRight(parent, position, itemCount) ? mSize : 0, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            if (hasBottom(parent, position, itemCount)) {
                c.drawRect(left + mInsetBefore, bottom, right - mInsetAfter, bottom + mSize, mPaint);
            }
            if (hasRight(parent, position, itemCount)) {
                c.drawRect(right, top + mInsetBefore, right + mSize, bottom - mInsetAfter, mPaint);
            }
        }
    }

    private boolean hasBottom(RecyclerView parent, int position, int itemCount) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) manager).getSpanSizeLookup();
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            return lookup.getSpanGroupIndex(position, spanCount) < lookup.getSpanGroupIndex(itemCount - 1, spanCount);
        }
        if (manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            return false;
        }
        return position < itemCount - 1;
    }

    private boolean hasRight(RecyclerView parent, int position, int itemCount) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) manager).getSpanSizeLookup();
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            int end = lookup.getSpanIndex(position, spanCount) + lookup.getSpanSize(position);
            return end < spanCount && position < itemCount - 1
                    && lookup.getSpanGroupIndex(position + 1, spanCount) == lookup.getSpanGroupIndex(position, spanCount);
        }
        if (manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            return position < itemCount - 1;
        }
        return false;
    }

    public static class Builder {
        private int mSize;
        private int mColor = Color.TRANSPARENT;
        private int mInsetBefore;
        private int mInsetAfter;

        public Builder(Context context) {
            mSize = (int) (context.getResources().getDisplayMetrics().density + 0.5f);
        }

        public Builder inset(int insetBefore, int insetAfter) {
            mInsetBefore = insetBefore;
            mInsetAfter = insetAfter;
            return this;
        }

        public Builder color(int color) {
            mColor = color;
            return this;
        }

        public Builder size(int size) {
            mSize = size;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(mSize, mColor, mInsetBefore, mInsetAfter);
        }
    }
}
