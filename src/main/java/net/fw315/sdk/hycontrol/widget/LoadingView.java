/*
 * Shows a page-loading indicator that inflates one layout and, depending on
 * ShowPageBuilder.isUseProgressBar(), displays either a bouncing logo over a shadow or a progress
 * bar with optional text. The bounce is two AnimatorSet phases, fall and rise, and the end of each
 * starts the other, so they loop without a timer. mAnimatorSet always holds the phase most
 * recently started. Detaching from the window breaks the loop by dropping that set's listeners and
 * cancelling it, and reattaching starts a fresh fall. The first fall is posted from initView, and
 * the loop runs in both display modes.
 */
package net.fw315.sdk.hycontrol.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fw315.sdk.hycontrol.R;
import net.fw315.sdk.hycontrol.api.ShowPageBuilder;
import net.fw315.sdk.hycontrol.config.Logger;
import net.fw315.sdk.hycontrol.config.SharedPreferencesUtils;

/**
 * 页面加载显示View
 */
public class LoadingView extends FrameLayout {

    /**
     * Length in milliseconds of each fall or rise, so one full bounce of fall plus rise takes 1000
     * ms.
     */
    private static final int ANIMATION_DURATION = 500;

    private View mIndicationIm;
    private ImageView mRxShapeView;
    private TextView mLoadTextView;
    private LinearLayout ll_loading_view;
    private ProgressBar progressBar;

    private String mLoadText;
    private int mTextAppearance;
    /**
     * Static, so every LoadingView shares it, and each construction rewrites it with 50 dp
     * converted at that context's display density.
     */
    private static int mDistance;
    /**
     * The phase now running; cancelled when the view leaves its window, and the bounce started
     * again when it comes back.
     */
    private AnimatorSet mAnimatorSet;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.LoadingView);

        mLoadText = typedArray
                .getString(R.styleable.LoadingView_loadingText);

        // -1 marks the attribute as absent, and initView then leaves the text's default appearance
        // in place.
        mTextAppearance = typedArray.getResourceId(
                R.styleable.LoadingView_loadingTextAppearance, -1);

        typedArray.recycle();

        // For example, density 2.0 gives 50 × 2.0 + 0.5 = 100.5, truncated to a 100 px fall.
        mDistance = dip2px(50);
        initView();
    }

    private void initView() {
        View loadingView = LayoutInflater.from(getContext()).inflate(
                R.layout.loading_view, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        ll_loading_view = loadingView.findViewById(R.id.ll_loading_view);
        mRxShapeView = loadingView.findViewById(R.id.shapeChangeView);
        mIndicationIm = loadingView.findViewById(R.id.shadowView);
        mLoadTextView = loadingView.findViewById(R.id.tv_load_text);
        progressBar = loadingView.findViewById(R.id.progressBar);

        // A nonzero resource id stored under "loading_icon" replaces the bundled logo, and 0 means
        // none was stored.
        int loadingIcon = (int) SharedPreferencesUtils.get(getContext(), "loading_icon", 0);
        Logger.d("loadingIcon", "" + loadingIcon);
        if (loadingIcon != 0){
            mRxShapeView.setImageResource(loadingIcon);
        } else {
            mRxShapeView.setImageResource(R.mipmap.ic_hy_logo);
        }

        // Exactly one indicator is made visible: the logo with its shadow, or the progress bar
        // with its text.
        if (!ShowPageBuilder.isUseProgressBar()) {
            ll_loading_view.setVisibility(VISIBLE);
            mRxShapeView.setVisibility(VISIBLE);
            mIndicationIm.setVisibility(VISIBLE);

            progressBar.setVisibility(INVISIBLE);
            mLoadTextView.setVisibility(INVISIBLE);
        } else {
            ll_loading_view.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            mLoadTextView.setVisibility(VISIBLE);

            mRxShapeView.setVisibility(INVISIBLE);
            mIndicationIm.setVisibility(INVISIBLE);
        }

        if (mTextAppearance != -1)
            mLoadTextView.setTextAppearance(getContext(), mTextAppearance);

        // Runs after the visibility branch, so in either mode a non-empty text makes the label
        // visible and an empty or null one sets it to GONE.
        setLoadingText(mLoadText);

        addView(loadingView, lp);

        // Posting defers the first fall until the view's message queue runs, after construction
        // has returned; from then on fall and rise restart each other while the view is on its
        // window.
        post((new Runnable() {
            @Override
            public void run() {
                startFallAnimation();
            }
        }));
    }

    public void setLoadingText(CharSequence text) {
        if (TextUtils.isEmpty(text))
            mLoadTextView.setVisibility(View.GONE);
        else
            mLoadTextView.setVisibility(View.VISIBLE);
        mLoadTextView.setText(text);
    }

    /**
     * Rise phase: the logo moves from mDistance back to 0 while the shadow widens from 30% to full
     * width, slowing toward the top. Its end starts the fall, so the phases keep alternating until
     * their listeners are removed.
     */
    public void startUpAnimation() {

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                mRxShapeView, "translationY", mDistance, 0);

        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(mIndicationIm,
                "scaleX", 0.3f, 1.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimator, scaleAnimator);
        set.setDuration(ANIMATION_DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startFallAnimation();
            }
        });
        // Kept so that onDetachedFromWindow can stop whichever phase is running and
        // onAttachedToWindow can tell that a loop has already started.
        mAnimatorSet = set;
        set.start();
    }

    /**
     * Fall phase: the logo drops from 0 to mDistance, speeding up, while the shadow narrows to 30%
     * of its width. Its end starts the rise.
     */
    public void startFallAnimation() {

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                mRxShapeView, "translationY", 0, mDistance);
        objectAnimator.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(mIndicationIm,
                "scaleX", 1.0f, 0.3f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimator, scaleAnimator);
        set.setDuration(ANIMATION_DURATION);
        set.setInterpolator(new AccelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startUpAnimation();
            }
        });
        mAnimatorSet = set;
        set.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // back on a window after a detach (the first fall is posted from initView)
        if (mAnimatorSet != null) {
            startFallAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listeners are removed before cancel because cancelling also delivers onAnimationEnd,
        // which would otherwise start the next phase on a detached view.
        if (mAnimatorSet != null) {
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 50 dp at density
     * 1.5 gives 75.5, which becomes 75.
     */
    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
