/*
 * Connects the search screen's views in the form ButterKnife generates. The constructor finds the
 * search box and the title bar button in the source view, stores them in the activity's fields,
 * and sends button clicks to onViewClicked. unbind clears those fields and the click listener, and
 * may run only once.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrania.android.teelishar.R;

public class SearchAllActivity_ViewBinding<T extends SearchAllActivity> implements Unbinder {
    protected T target;

    private View rightBtnView;

    @UiThread
    public SearchAllActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearchEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.title_bar_right_btn, "field 'mTitleBarRightBtn' and method 'onViewClicked'");
        target.mTitleBarRightBtn = Utils.castView(view, R.id.title_bar_right_btn, "field 'mTitleBarRightBtn'", Button.class);
        // Kept so unbind can remove the click listener.
        rightBtnView = view;
        // DebouncingOnClickListener drops clicks that follow one another too quickly, so rapid
        // taps do not start several searches.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSearchEt = null;
        target.mTitleBarRightBtn = null;

        rightBtnView.setOnClickListener(null);
        rightBtnView = null;

        this.target = null;
    }
}
