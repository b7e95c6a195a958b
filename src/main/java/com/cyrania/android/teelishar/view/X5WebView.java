/*
 * Wraps the Tencent SDK WebView with fixed settings and a client that intercepts certain URL
 * schemes, turning them into Intents or in-app screens instead of page loads. Each constructor
 * applies the settings, installs the shared client and makes the view clickable, in that order.
 * Page events and Intents go through an optional OnLoadProgressListener held in a field; the view
 * starts no Activity itself, so with no listener set an intercepted link is consumed and nothing
 * opens. The listener is dropped when the view leaves the window, and every later callback is then
 * skipped.
 */
package com.cyrania.android.teelishar.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.cyrania.android.teelishar.ui.activities.FileDownloadActivity;
import com.cyrania.android.teelishar.ui.activities.LeaveMessageActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {
    /**
     * Receives progress, error and Intent callbacks; it may be null, so every use is guarded, and
     * it is cleared in onDetachedFromWindow.
     */
    private OnLoadProgressListener onLoadProgressListener;

    /**
     * Created during field initialisation, which runs after the super constructor and before the
     * constructor body, so it already exists when the constructors call setWebViewClient(client).
     */
    private WebViewClient client = new WebViewClient() {
        /**
         * 拦截应用商店、支付、电话及自定义协议的链接
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any exception while parsing or dispatching is caught and reported as handled, so a
            // malformed URL is neither loaded nor passed to the default handling.
            try {
                // Links with this prefix are never loaded in the view; the listener's
                // showAndroid() is asked to react instead.
                if (url.startsWith("https://itunes.apple.com")) {
                    if (onLoadProgressListener != null) {
                        onLoadProgressListener.showAndroid();
                    }
                    return true;
                }
                // Each of these schemes is consumed here and returns true, so the WebView never
                // tries to load it itself.
                if (url.startsWith("weixin://") //微信
                        || url.startsWith("alipays://") //支付宝
                        || url.startsWith("pay://")
                        || url.startsWith("mqqapi://") //qq
                        || url.startsWith("tel://")
                ) {
                    if (url.startsWith("pay://")) {
                        view.loadUrl(url.replace("pay://", "https://"));
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (onLoadProgressListener != null) {
                            onLoadProgressListener.startActivity(intent);
                        }
                    }
                    return true;
                } else if (url.startsWith("teelishar://")) {
                    // The app's own scheme acts as a bridge: the callbackName query parameter
                    // picks the action and params carries its argument, so
                    // callbackName=downloadFile with a file address in params opens
                    // FileDownloadActivity with that address. A missing or unknown callbackName is
                    // still consumed and does nothing.
                    Uri uri = Uri.parse(url);
                    String callbackName = uri.getQueryParameter("callbackName");
                    String params = uri.getQueryParameter("params");
                    if ("downloadFile".equals(callbackName)) {
                        downloadFile(params);
                    } else if ("leaveMessage".equals(callbackName)) {
                        leaveMessage(params);
                    }
                    return true;
                }


            } catch (Exception e) {
                return true;
            }


            // Only URLs matching none of the prefixes reach the default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The handler is cancelled before delegating, so the page does not continue over a
            // connection that reported a certificate error.
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Progress is forced to 100 so the host's indicator completes, then onError receives
            // the view's current URL rather than failingUrl.
            if (onLoadProgressListener != null) {
                onLoadProgressListener.onProgress(100);
                onLoadProgressListener.onError(webView.getUrl());
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (onLoadProgressListener != null) {
                // This client reports only the final value 100; intermediate progress is not
                // produced here.
                onLoadProgressListener.onProgress(100);
            }
        }
    };

    /**
     * Resolved from the app's private files directory during field initialisation, before either
     * constructor calls initWebViewSettings, which uses this one path for both the database and
     * the app cache.
     */
    private final String APP_CACHE_DIRNAME = getContext().getFilesDir().getAbsolutePath() + "/webViewCache";

    public void setOnLoadProgressListener(OnLoadProgressListener onLoadProgressListener) {
        this.onLoadProgressListener = onLoadProgressListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener releases the host once the view is detached, so later client
        // callbacks become no-ops.
        if (onLoadProgressListener != null) {
            onLoadProgressListener = null;
        }

    }

    public X5WebView(Context context) {
        super(context);
        initWebViewSettings();
        setWebViewClient(client);
        setClickable(true);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
        setWebViewClient(client);
        setClickable(true);
    }

    private void leaveMessage(String url) {
        Intent intent = new Intent(getContext(), LeaveMessageActivity.class);
        intent.putExtra("url", url);
        Context context = getContext();
        if (context instanceof Activity) {
            intent.putExtra("title", ((Activity) context).getIntent().getStringExtra("title"));
        }
        if (onLoadProgressListener != null) {
            onLoadProgressListener.startActivity(intent);
        }
    }

    /**
     * Opens FileDownloadActivity with the bridge's params value as its url extra; nothing starts
     * without a listener.
     */
    private void downloadFile(String url) {
        Intent intent = new Intent(getContext(), FileDownloadActivity.class);
        intent.putExtra("url", url);
        if (onLoadProgressListener != null) {
            onLoadProgressListener.startActivity(intent);
        }
    }

    private void initWebViewSettings() {
        // JavaScript, DOM storage, databases, app cache and geolocation are enabled, pages open in
        // wide-viewport overview mode, LOAD_NO_CACHE makes loads skip the HTTP cache, and both
        // scrollbars are hidden.
        WebSettings webSetting = getSettings();

        webSetting.setJavaScriptEnabled(true);

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setAllowFileAccess(true);

        webSetting.setLoadsImagesAutomatically(true);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);

        webSetting.setLoadWithOverviewMode(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDatabasePath(APP_CACHE_DIRNAME);
        webSetting.setAppCachePath(APP_CACHE_DIRNAME);
        webSetting.setDomStorageEnabled(true);

        webSetting.setDatabaseEnabled(true);

        webSetting.setAppCacheEnabled(true);

        webSetting.setGeolocationEnabled(true);

        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setJavaScriptEnabled(true);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Implemented by the host screen; startActivity lets the view launch Intents without keeping
     * an Activity reference of its own.
     */
    public interface OnLoadProgressListener {
        void showAndroid();

        void onError(String url);

        void canGoBack(boolean canBack);

        void canGoForward(boolean canForward);

        void onProgress(int progress);

        void onShare(String link);

        void startActivity(Intent intent);
    }


}
