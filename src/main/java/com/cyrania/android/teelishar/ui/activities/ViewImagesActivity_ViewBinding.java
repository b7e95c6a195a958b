/*
 * Stores the ViewPager with id vp and the indicator with id indicator_line from the source view in
 * the activity's fields, in the form ButterKnife generates. unbind sets both fields and the target
 * to null, and a second unbind throws IllegalStateException.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrania.android.teelishar.R;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;

public class ViewImagesActivity_ViewBinding<T extends ViewImagesActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ViewImagesActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
        target.mViewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_line, "field 'mViewPagerIndicator'", ViewPagerIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, which is how a repeated call is detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vp = null;
        target.mViewPagerIndicator = null;

        this.target = null;
    }
}
