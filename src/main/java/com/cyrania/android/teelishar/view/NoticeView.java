/*
 * Rotates a list of items through a single-line text switcher, showing one item's text every three
 * seconds with a slide-up animation. Callers set the content listener before setDatas, which shows
 * the first item, and then call start. The shared Runnable advances mIndex and reposts itself
 * until stop removes it. Touching the text pauses the rotation, and a click reports the item now
 * shown and its position.
 */
package com.cyrania.android.teelishar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.util.CollectionUtils;

import java.util.List;

public class NoticeView<T> extends TextSwitcher implements View.OnClickListener {
    /**
     * Delay in milliseconds between text changes, used both for the first post in start and for
     * each repost.
     */
    private int duration = 3000;
    private List<T> mDatas;
    private NoticeContent<T> mNoticeContentListener;
    private int mIndex;
    private OnItemClick<T> mOnItemClickListener;

    public NoticeView(Context context) {
        super(context);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setFactory(() -> {
            TextView tv = new TextView(getContext());
            tv.setOnTouchListener((view, motionEvent) -> {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stop();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        start();
                        break;
                }
                return false;
            });
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setOnClickListener(this);
            return tv;
        });
        setInAnimation(getContext(), R.anim.slide_in_bottom);
        setOutAnimation(getContext(), R.anim.slide_out_top);
    }

    public void setNoticeContentListener(NoticeContent<T> listener) {
        mNoticeContentListener = listener;

    }

    public void setOnItemClickListener(OnItemClick<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setDatas(List<T> datas) {
        mDatas = datas;
        mIndex = 0;
        // mIndex is 0 here, so this shows the first item; the content listener must already be
        // set.
        setText(mNoticeContentListener.getContent(datas.get(mIndex % datas.size())));
    }

    public void stop() {
        if (mMargRunn != null) {
            removeCallbacks(mMargRunn);
        }
    }

    public void start() {
        if (mMargRunn != null && CollectionUtils.collectionNotNull(mDatas)) {
            // Removing any pending run first keeps a single rotation chain even when start is
            // called repeatedly, for example on each ACTION_UP.
            stop();
            postDelayed(mMargRunn, duration);
        }
    }

    public Runnable mMargRunn = new Runnable() {
        @Override
        public void run() {
            mIndex++;
            // Wraps the index back to 0 at the end of the list: with 3 items it goes 0, 1, 2, then
            // 3 % 3 == 0 resets it to 0, so mIndex stays a valid position.
            if (mIndex % mDatas.size() == 0) {
                mIndex = 0;
            }
            setText(mNoticeContentListener.getContent(mDatas.get(mIndex % mDatas.size())));
            postDelayed(this, duration);
        }
    };

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null && CollectionUtils.collectionNotNull(mDatas)) {
            mOnItemClickListener.onItemClick(mDatas.get(mIndex % mDatas.size()), mIndex % mDatas.size());
        }
    }


    public interface NoticeContent<T> {
        String getContent(T t);
    }

    public interface OnItemClick<T> {
        void onItemClick(T t, int index);
    }
}
