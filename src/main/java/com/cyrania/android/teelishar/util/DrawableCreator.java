/*
 * Builds a background drawable step by step and installs it on a view. with() or target() must
 * come first, because they supply the Resources that every resource-id setter reads. shape(),
 * stateList() or color() then picks the kind of drawable, and each one replaces any earlier
 * choice. The setters change the drawable only when it is of the matching kind and silently do
 * nothing otherwise. fuse() finally applies the drawable to the target.
 */
package com.cyrania.android.teelishar.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

public class DrawableCreator {
    public static Builder newBuilder() {
        return new Builder();
    }
    public interface StateDrawableGetter{
        Drawable  generateDrawable();
    }
    /**
     * Holds the context, the view to style and the drawable being built; calling a kind selector
     * again discards everything set so far.
     */
    public static class Builder
    {
        private Context mContext;
        private Resources mResources;
        private View target;
        private Drawable mBackgroud;
        /**
         * Sets only the resources; fuse() needs target(), so a builder started with with() alone
         * never applies its drawable.
         */
        public Builder with(Context context){
            mContext = context;
            mResources = context.getResources();
            return this;
        }
        public Builder target(View target){
            this.target = target;
            mContext = target.getContext();
            mResources = mContext.getResources();
            return this;
        }
        public Builder shape(){
            mBackgroud = new GradientDrawable();
            return this;
        }
        public Builder stateList(){
            mBackgroud = new StateListDrawable();
            return this;
        }
        /**
         * The argument is a color resource id, resolved here; later setColor() or setStroke()
         * calls have no effect, because a ColorDrawable is not a GradientDrawable.
         */
        public Builder color(int colorResId){
            mBackgroud = new ColorDrawable(mResources.getColor(colorResId));
            return this;
        }
        /**
         * StateListDrawable uses the first added state set that matches the view's state, so
         * specific states such as pressed must be added before an empty catch-all set. The getter
         * runs immediately; a null getter or a drawable that is not a state list leaves the
         * builder unchanged.
         */
        public Builder addState(StateDrawableGetter getter,int[] stateSet){
            if (getter == null){
                return this;
            }
            if(mBackgroud instanceof StateListDrawable){
                ((StateListDrawable) mBackgroud).addState(stateSet,getter.generateDrawable());
            }
            return this;
        }
        /**
         * RadiusId, like the width in setStroke(), is a dimension resource id converted to whole
         * pixels; the color arguments of these setters are color resource ids, not ARGB values.
         */
        public Builder setCorner(int RadiusId){
            if (mBackgroud instanceof GradientDrawable){
                ((GradientDrawable) mBackgroud).setCornerRadius(mResources.getDimensionPixelOffset(RadiusId));
            }
            return this;
        }
        public Builder setColor(int color){
            if (mBackgroud instanceof GradientDrawable){
                ((GradientDrawable) mBackgroud).setColor(mResources.getColor(color));
            }
            return this;
        }
        public Builder setAlpha(int alpha){
            if (mBackgroud != null){
               mBackgroud.setAlpha(alpha);
            }
            return this;
        }
        public Builder setStroke(int width,int color){
            if (mBackgroud instanceof GradientDrawable){
                ((GradientDrawable) mBackgroud).setStroke(mResources.getDimensionPixelOffset(width),mResources.getColor(color));
            }
            return this;
        }
        public Builder setCornerRadii(float[] radii){
            if(mBackgroud instanceof GradientDrawable){
                ((GradientDrawable) mBackgroud).setCornerRadii(radii);
            }
            return this;
        }
        /**
         * Setting a background can replace the view's padding with the drawable's own, so the
         * padding read beforehand is written back afterwards; a view whose padding was all zero is
         * left as the drawable made it.
         */
        public void fuse(){
            if (target != null && mBackgroud != null){
                int top = target.getPaddingTop();
                int bottom = target.getPaddingBottom();
                int left = target.getPaddingLeft();
                int right = target.getPaddingRight();
                // setBackground() is used only above JELLY_BEAN; that level and below use
                // setBackgroundDrawable().
                if (Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN){
                    target.setBackground(mBackgroud);
                }else {
                    target.setBackgroundDrawable(mBackgroud);
                }
                if (left != 0 || top != 0 || right != 0 || bottom != 0)
                {
                    target.setPadding(left,top, right, bottom);
                }
            }
        }
    }
}
