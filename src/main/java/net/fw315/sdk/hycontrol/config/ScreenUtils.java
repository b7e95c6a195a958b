package net.fw315.sdk.hycontrol.config;

import android.content.Context;

public class ScreenUtils {
    private final Context mContext;

    private ScreenUtils(Context context) {
        mContext = context;
    }

    public static ScreenUtils instance(Context context) {
        // Returns a new object on each call. It keeps the given context, so do not store it beyond
        // that context's life.
        return new ScreenUtils(context);
    }

    /**
     * Screen width in pixels.
     */
    public int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp to pixels, rounded to nearest (negative values too).
     */
    public static int dip2px(Context context, float dpValue) {
        // Example: 10 dp at density 1.5 gives 15 px, and 1 dp at density 2.75 gives 2.75, which
        // rounds to 3.
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }
}
