/*
 * Displays one article page in an embedded X5 web view and lets a signed-in reader share it or
 * toggle its saved (collected) state. The start method builds the launch intent with the page URL,
 * title and article id, and onCreate reads those extras back, loads the page and registers
 * observers on the view model. Web page progress and alert messages flow from the chrome client
 * into the shared listener, which drives the progress bar. Clicks arrive through onViewClicked;
 * the collect observer flips mIsCollect after each server reply, so the next click sends the new
 * state.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.User;
import com.cyrania.android.teelishar.base.activity.BaseToolBarActivity;
import com.cyrania.android.teelishar.util.PopupWindowUtils;
import com.cyrania.android.teelishar.util.ToastUtils;
import com.cyrania.android.teelishar.view.X5WebView;
import com.cyrania.android.teelishar.viewmodel.ArticleViewModel;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class WebViewActivity extends BaseToolBarActivity<ArticleViewModel> {
  /**
   * These view fields are package-private so the binding class in this package can assign them
   * after the layout is inflated.
   */
  X5WebView mWebview;
  ProgressBar mProgressBar;
  ImageButton mShare;
  ImageButton mCollect;
  View root;
  private String mPostId;
  /**
   * True when the user's manager view value is empty; visitors get neither the collect button nor
   * the token in the URL.
   */
  private boolean mIsVisitor;
  /**
   * Current saved state of the article, passed to collectArticle on a click and flipped once the
   * server answers.
   */
  private boolean mIsCollect;
  private String mCollectId;

  /**
   * Returns the intent without starting it; the caller must still pass it to startActivity.
   */
  public static Intent start(Context context, String title, String id){
    Intent intent = new Intent(context, WebViewActivity.class);
    String url;
    // An empty manager view value gives the plain URL; otherwise the user's token is appended as a
    // second query parameter.
    if(TextUtils.isEmpty(User.get().getManagerUserView())){
       url = String.format("http://portal.example/index.html#/web/article/detial?id=%s", id);
    }else {
      url = String.format("http://portal.example/index.html#/web/article/detial?id=%s&token=%s",id, User.get().getToken());
    }
    Log.d("WebViewActivity", "start: "+ id);
    intent.putExtra("url", url);
    intent.putExtra("title", title);
    intent.putExtra("id", id);
    return intent;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mIsVisitor = TextUtils.isEmpty(User.get().getManagerUserView());
    Intent intent = getIntent();
    mPostId = intent.getStringExtra("id");
    mCollectId = intent.getStringExtra("collect_id");
    boolean shareEnable = intent.getBooleanExtra("shareEnable", true);
    // Collect state is only queried when both sharing and a signed-in user apply, matching the
    // button visibility below.
    if(shareEnable && !mIsVisitor){
      viewModel.colllectResult.observe(this, collectionListEntity ->  {
        // A non-null collection entry means the article is already saved.
        mIsCollect = collectionListEntity != null;
        mCollect.setImageResource(collectionListEntity == null ? R.mipmap.article_collect: R.mipmap.article_collect_select);
      });
      viewModel.queryCollectResult(mPostId);
    }
    // INVISIBLE keeps the collect button's space in the title bar, while GONE removes the share
    // button's space entirely.
    mCollect.setVisibility(shareEnable && !mIsVisitor ? View.VISIBLE : View.INVISIBLE);
    mShare.setVisibility(!shareEnable ? View.GONE : View.VISIBLE);
    final String url = intent.getStringExtra("url");
    mTitleView.setText(intent.getStringExtra("title"));

    // The same listener receives progress from both the X5 view and MyWebChromeClient below.
    mWebview.setOnLoadProgressListener(listener);
    mWebview.setWebChromeClient(new MyWebChromeClient());
    mWebview.loadUrl(url);

    // Each reply toggles the state: a toast appears only when the article was unsaved and is now
    // saved, and the icon shows the new state.
    viewModel.collect.observe(this, baseResp -> {
      if(!mIsCollect){
        ToastUtils.showToast(WebViewActivity.this, "收藏成功！");
      }
      mCollect.setImageResource(mIsCollect ? R.mipmap.article_collect : R.mipmap.article_collect_select);
      mIsCollect = !mIsCollect;
    });
  }

  private class MyWebChromeClient extends WebChromeClient {

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
      // Alerts starting with "share:" are swallowed; for example "share:abc" passes "abc" to
      // onShare, and no dialog appears.
      if (message.startsWith("share:")) {
        if (listener != null) {
          listener.onShare(message.replace("share:", ""));
        }
        // Cancelling the result and returning true tells the web view the alert was handled, so
        // the page's script continues.
        jsResult.cancel();
        return true;
      }
      return super.onJsAlert(webView, url, message, jsResult);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
      if (listener != null) {
        listener.onProgress(newProgress);
      }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
        ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
      return false;
    }

  }

  public void onViewClicked(View view){
      switch (view.getId()){
        case R.id.title_bar_right_btn:
            // Registering only once keeps repeated share clicks from stacking observers that would
            // each open another popup.
            if (!viewModel.shareResult.hasObservers()) {
              viewModel.shareResult.observe(this, shareEntity ->
                  PopupWindowUtils.showPopupWindow(WebViewActivity.this,
                      root,
                      shareEntity.iconUrl,
                      String.format("http://portal.example/index.html#/web/article/detial?id=%s", mPostId),
                      shareEntity.title,
                      shareEntity.desc));
            }
            viewModel.queryShareInfo(mPostId);
            break;
        case R.id.title_bar_right_img:
          // Sends the current state so the view model can tell whether to save or remove the
          // article.
          viewModel.collectArticle(mPostId, mIsCollect);
          break;
      }
  }

  private X5WebView.OnLoadProgressListener listener = new X5WebView.OnLoadProgressListener() {

    @Override public void showAndroid() {
    }

    @Override
    public void onProgress(int progress) {

      // Raw progress is bucketed: 5 shows 30, 70 shows 80, 90 shows 100 and hides the bar, while
      // 65 or exactly 85 fall through and show as-is.
      if (progress < 10) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(30);
      } else if (progress > 65 && progress < 85) {
        mProgressBar.setProgress(80);
      } else if (progress > 85) {
        mProgressBar.setProgress(100);
        mProgressBar.setVisibility(View.GONE);
      } else {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(progress);
      }
    }

    @Override
    public void startActivity(Intent intent) {
      // Any exception from launching the intent, such as no app handling it, is ignored so the
      // page stays open.
      try {
        WebViewActivity.this.startActivity(intent);
      } catch (Exception e) {
        // no app can handle the intent; ignore
      }
    }

    @Override
    public void onShare(String link) {
    }

    @Override
    public void onError(String url) {
    }

    @Override
    public void canGoBack(boolean canGoBack) {

    }

    @Override
    public void canGoForward(boolean canGoForward) {

    }
  };

  @Override protected void onDestroy() {
    super.onDestroy();
    // After this, the chrome client's null checks skip any late progress or share callbacks.
    if (listener != null) {
      listener = null;
    }
  }

  @Override protected int getLayoutRes() {
    return R.layout.web_view_layout;
  }
}
