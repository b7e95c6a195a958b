/*
 * A button whose background switches between an enabled and a disabled drawable depending on
 * whether the watched text views hold text, and which dims while pressed. onFinishInflate loads
 * both drawables, starts with the disabled one and installs the press handler. watch then attaches
 * the shared text watcher to each given view.
 */
package com.cyrania.android.teelishar.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.listener.SimpleTextWatchListener;

public class WatchInputStatusRoundRectButton extends AppCompatButton {
    private Drawable mEnableBg;
    private Drawable mUnableBg;
    private int mAlpha;

    public WatchInputStatusRoundRectButton(Context context) {
        super(context);
    }

    public WatchInputStatusRoundRectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatchInputStatusRoundRectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mEnableBg = getContext().getDrawable(R.drawable.btn_bg_enable);
        mUnableBg = getContext().getDrawable(R.drawable.btn_bg_unable);
        setBackground(mUnableBg);
        // The disabled background's alpha is stored as the value to restore on release, while the
        // 170 dimming applies to whichever background is current.
        mAlpha = getBackground().getAlpha();
        setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getBackground().setAlpha(170);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    getBackground().setAlpha(mAlpha);
                    break;
            }
            // Returning false leaves the touch unconsumed, so normal click handling still runs
            // after the alpha change.
            return false;
        });
    }

    public SimpleTextWatchListener mWatchListener = new SimpleTextWatchListener() {
        @Override
        public void afterTextChanged(Editable s) {
            // Only the text that just changed is checked, so with several watched fields the state
            // follows the one edited last.
            if (TextUtils.isEmpty(s.toString())) {
                setBackground(mUnableBg);
            } else {
                setBackground(mEnableBg);
            }
        }
    };

    public void watch(TextView... texts) {
        if (texts.length < 0) {
            return;
        }
        for (TextView tv : texts) {
            tv.addTextChangedListener(mWatchListener);
        }
    }
}
