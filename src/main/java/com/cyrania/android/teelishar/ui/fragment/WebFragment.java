/*
 * Shows a single URL in an X5 web view with a progress bar on top. A fragment is built by
 * newInstance, which stores the URL in its arguments. onViewCreated then finds the two views,
 * installs a chrome client and the progress listener, and loads that URL. The chrome client passes
 * page progress to the listener, which maps it onto the bar. It also turns alerts that begin with
 * "share:" into share callbacks instead of dialogs.
 */
package com.cyrania.android.teelishar.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.fragment.BaseFragment;
import com.cyrania.android.teelishar.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class WebFragment extends BaseFragment {
    ProgressBar mProgressBar;
    X5WebView mWebview;

    /**
     * Shared by the web view and the chrome client; here only onProgress and startActivity do any
     * work.
     */
    private X5WebView.OnLoadProgressListener listener = new X5WebView.OnLoadProgressListener() {
        @Override
        public void onProgress(int process) {
            // Maps raw progress to coarse steps. For example, 5 shows the bar at 30, 70 jumps to
            // 80, and 90 sets 100 and hides the bar. Values from 10 to 65 and exactly 85 reach the
            // last branch, which shows the raw value.
            if (process < 10) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(30);
            } else if (process > 65 && process < 85) {
                mProgressBar.setProgress(80);
            } else if (process > 85) {
                mProgressBar.setProgress(100);
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(process);
            }
        }

        @Override
        public void onError(String errorUrl) {
        }

        @Override
        public void startActivity(Intent intent) {
            try {
                // Any exception from starting the activity, such as no app being able to handle
                // the intent, is swallowed so the page stays open.
                getActivity().startActivity(intent);
            } catch (Exception e) {
            }
        }

        @Override
        public void canGoBack(boolean flag) {
        }

        @Override
        public void canGoForward(boolean flag) {
        }

        @Override
        public void onShare(String url) {

        }

        @Override
        public void showAndroid() {

        }
    };

    /**
     * Only this factory sets the "url" argument; a fragment created any other way has no
     * arguments, and reading them in onViewCreated would fail.
     */
    public static WebFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        WebFragment fragment = new WebFragment();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = view.findViewById(R.id.webView_progress);
        mWebview = view.findViewById(R.id.webview);
        // The client and listener are set before loadUrl so the first progress and alert events
        // for this URL reach them.
        mWebview.setWebChromeClient(new MyWebChromeClient());
        mWebview.setOnLoadProgressListener(listener);
        mWebview.loadUrl(getArguments().getString("url"));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.web_view_layout;
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView webView, String messgeUrl, String message, JsResult jsResult) {
            // For a message "share:abc", every "share:" is removed and "abc" goes to onShare.
            // Cancelling the result and returning true tells the web view the alert was handled,
            // so no dialog appears.
            if (message.startsWith("share:")) {
                if (listener != null) {
                    message = message.replace("share:", "");
                    listener.onShare(message);
                }
                jsResult.cancel();
                return true;
            }
            return super.onJsAlert(webView, messgeUrl, message, jsResult);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (listener != null) {
                // Each progress change from the engine goes through the same mapping as the
                // listener's own callers.
                listener.onProgress(newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        }
    }

}
