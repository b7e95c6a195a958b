/*
 * Shows a page in an X5WebView under a toolbar titled from the intent. Callers build the intent
 * with start, which puts the title and the URL under the "title" and "path" extras; getAtiviTitle
 * and onCreate read them back.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.activity.BaseToolBarActivity;
import com.cyrania.android.teelishar.view.X5WebView;

public class SimpleWebViewActivity extends BaseToolBarActivity {


    X5WebView mX5WebView;

    /**
     * Returns the intent without starting it; callers pass it to startActivity.
     */
    public static Intent start(Context context, String title, String url) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("path", url);
        return intent;
    }

    @Override
    protected String getAtiviTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        mX5WebView.loadUrl(path);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.simple_web_view_layout;
    }

}
