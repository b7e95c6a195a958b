/*
 * Connects AgreetmentActivity to its layout. The constructor finds the protocol text view and the
 * agree button in source, stores the text view in the activity and routes button clicks to
 * onViewClicked. unbind reverses both and may run only once.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrania.android.teelishar.R;

public class AgreetmentActivity_ViewBinding<T extends AgreetmentActivity> implements Unbinder {
    protected T target;

    private View agreetBtn;

    public AgreetmentActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mProtocolTv = Utils.findRequiredViewAsType(source, R.id.agreetment_tv, "field 'mProtocolTv'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_agreet, "method 'onViewClicked'");
        agreetBtn = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a fast
        // double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mProtocolTv = null;

        agreetBtn.setOnClickListener(null);
        agreetBtn = null;

        this.target = null;
    }
}
