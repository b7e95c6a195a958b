package com.cyrania.android.teelishar.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.util.UIHelper;
import com.cyrania.android.teelishar.viewmodel.BaseViewModel;

/**
 * Screen with the title bar (layout/title_bar): status-bar spacer (window), back button
 * (btn_back → goBack()) and title (title_bar_title, from getAtiviTitle()). A layout without the
 * bar simply has none.
 */
public abstract class BaseToolBarActivity<VM extends BaseViewModel> extends BaseActivity<VM> {
    protected TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spacer takes the status bar's height because the content is laid out under the
        // status bar.
        View window = findViewById(R.id.window);
        if (window != null) {
            window.getLayoutParams().height = UIHelper.getStatusBarHeight(this);
        }
        mTitleView = findViewById(R.id.title_bar_title);
        if (mTitleView != null) {
            // A null title leaves the title view empty.
            mTitleView.setText(getAtiviTitle());
        }
        View back = findViewById(R.id.btn_back);
        if (back != null) {
            back.setOnClickListener(v -> goBack());
        }
    }

    /**
     * Override to give the title; null by default.
     */
    protected String getAtiviTitle() {
        return null;
    }

    /**
     * The title bar's back button.
     */
    protected void goBack() {
        finish();
    }
}
