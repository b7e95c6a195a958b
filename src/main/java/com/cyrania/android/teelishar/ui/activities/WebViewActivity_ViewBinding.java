/*
 * Connects the web view screen's layout to its fields and click handler using Butter Knife. The
 * constructor looks up each required view by id, stores it on the target activity, and routes
 * clicks on both title-bar buttons to onViewClicked, where the view id picks the action. unbind
 * reverses this and may be called only once.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.view.X5WebView;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  protected T target;

  private View mShareView;
  private View mCollectView;

  public WebViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing or the
    // view has the wrong type.
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", X5WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.webView_progress, "field 'mProgressBar'", ProgressBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.title_bar_right_btn, "field 'mShare' and method 'onViewClicked'");
    target.mShare = Utils.castView(view, R.id.title_bar_right_btn, "field 'mShare'", ImageButton.class);
    mShareView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_bar_right_img, "field 'mCollect' and method 'onViewClicked'");
    target.mCollect = Utils.castView(view, R.id.title_bar_right_img, "field 'mCollect'", ImageButton.class);
    mCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebview = null;
    target.mProgressBar = null;
    target.mShare = null;
    target.mCollect = null;
    target.root = null;

    // Listeners are cleared so the views no longer hold references back to the activity.
    mShareView.setOnClickListener(null);
    mShareView = null;
    mCollectView.setOnClickListener(null);
    mCollectView = null;
    this.target = null;
  }
}
