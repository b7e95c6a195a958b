/*
 * Binds LeaveMessageActivity's title, content and submit views into its fields, and sends submit
 * clicks through a debouncing listener to the activity's no-argument onViewClicked. Only the
 * submit view is kept here, because it is the one view whose listener unbind must clear.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.view.WatchInputStatusRoundRectButton;

public class LeaveMessageActivity_ViewBinding<T extends LeaveMessageActivity> implements Unbinder {
  private View submitView;
  protected T target;

  public LeaveMessageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, quoting the description, if the id is missing from the layout
    // or the view is of another type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'onViewClicked'");
    target.mSubmit = Utils.castView(view, R.id.submit, "field 'mSubmit'", WatchInputStatusRoundRectButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mContent = null;
    target.mSubmit = null;

    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
