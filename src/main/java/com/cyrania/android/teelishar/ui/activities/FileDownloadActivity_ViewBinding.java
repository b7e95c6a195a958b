/*
 * Binds FileDownloadActivity's right title-bar button and its funtion_btn view into the activity's
 * fields, and sends clicks on both to one onViewClicked(View) method, which can tell them apart by
 * the clicked view. The constructor does all the binding at once, and unbind reverses it. The two
 * saved view references let unbind detach the listeners after the target's fields are nulled.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrania.android.teelishar.R;

public class FileDownloadActivity_ViewBinding<T extends FileDownloadActivity> implements Unbinder {
  private View rightBtnView;
  private View funtionBtnView;
  protected T target;

  public FileDownloadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception that quotes this description when the layout lacks the
    // id, so a missing view shows up at bind time instead of as a null later on.
    view = Utils.findRequiredView(source, R.id.title_bar_right_btn, "field 'mRightBtn' and method 'onViewClicked'");
    target.mRightBtn = Utils.castView(view, R.id.title_bar_right_btn, "field 'mRightBtn'", Button.class);
    rightBtnView = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.funtion_btn, "field 'mFuntionBtn' and method 'onViewClicked'");
    target.mFuntionBtn = Utils.castView(view, R.id.funtion_btn, "field 'mFuntionBtn'", LinearLayout.class);
    funtionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is nulled at the end of the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRightBtn = null;
    target.mFuntionBtn = null;

    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    funtionBtnView.setOnClickListener(null);
    funtionBtnView = null;

    this.target = null;
  }
}
