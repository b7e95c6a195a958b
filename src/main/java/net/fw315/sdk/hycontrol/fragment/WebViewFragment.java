/*
 * Hosts a Cordova web page inside a fragment with a native toolbar of back, close, title and more
 * controls. newInstance stores the start address, load mode and toolbar flags as arguments.
 * onViewCreated reads them and any scan result from the activity intent, styles the toolbar from
 * saved preferences in initViews, then syncs the cookie and loads the page in initWebData. After
 * that the page drives the toolbar through onMessage ids, which switch between the loading, error
 * and content views and set the title, the left-button target, the right-menu items and the
 * colours. Toolbar clicks go through onClick to back, close, reload or the right popup menu.
 */
package net.fw315.sdk.hycontrol.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import mt.mtcommon.MtService;

import net.fw315.sdk.hycontrol.R;
import net.fw315.sdk.hycontrol.adapter.GuidePopAdapter;
import net.fw315.sdk.hycontrol.api.ShowPageBuilder;
import net.fw315.sdk.hycontrol.config.Constants;
import net.fw315.sdk.hycontrol.config.CookieUtil;
import net.fw315.sdk.hycontrol.config.Logger;
import net.fw315.sdk.hycontrol.config.NetworkManager;
import net.fw315.sdk.hycontrol.config.ScreenUtils;
import net.fw315.sdk.hycontrol.config.SharedPreferencesUtils;
import net.fw315.sdk.hycontrol.config.ToastUtil;
import net.fw315.sdk.hycontrol.model.LeftTitle;
import net.fw315.sdk.hycontrol.model.Title;
import net.fw315.sdk.hycontrol.widget.LoadingView;
import net.fw315.sdk.hycontrol.widget.pop.EasyPopup;
import net.fw315.sdk.hycontrol.widget.pop.TriangleDrawable;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.fragment.CordovaFragment;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>  HY SDK 默认网页容器。
 */

public class WebViewFragment extends CordovaFragment implements View.OnClickListener {
    public static final String REQUEST_CODE = "request_code";
    public static final String REQUEST_CODE_SCAN = "request_code_scan";
    public static final String RESULT_CODE = "result_code";

    private String urlType;     //加载方式: "1"/"3" 加载 baseUrl, "2" 加载缓存的 url
    private View view;

    private String base_url;  //服务URL
    private String url;
    public SystemWebView mX5WebView;
    private RelativeLayout rl_container;
    private RelativeLayout rl_toolbar;    //导航栏
    private RelativeLayout rl_error_view;   //网络错误加载的页面
    private TextView tv_load_again;   //加载失败，点击重新加载的按钮

    private TextView tv_guide_title;//标题，宽度为手机宽度的1/2
    private TextView tv_more;//更多按钮
    private TextView tv_nav_close;//导航关闭
    private TextView tv_nav_back; //导航返回
    private LoadingView rl_loading; //加载中视图
    /**
     * Right popup items from setNavRightInfo; a null value, or one without replacing set, keeps
     * the five built-in entries.
     */
    private Title title;
    /**
     * Set by setNavLeftInfo. While it is non-null, the back button loads launchUrl plus its value
     * instead of stepping back in history.
     */
    private LeftTitle leftTitle;
    /**
     * Kept so that a second tap on the more button dismisses the open popup instead of building
     * another.
     */
    private EasyPopup rightPop;
    private String baseUrl;

    /**
     * Scan text passed in the activity intent; it is acted on at onPageFinished only when
     * request_code_scan is 13.
     */
    private String scanResult;
    /**
     * Stays 0 when the intent has no extras; when extras exist but lack the key, it becomes -1.
     */
    private int request_code_scan = 0;

    /**
     * Toolbar styling loaded from SharedPreferencesUtils in initViews. A value of 0 or an empty
     * text means not configured and keeps the layout default. The colour fields hold colour
     * resource ids, which are resolved with ContextCompat.getColor.
     */
    public int navBackIcon = 0;
    public String navBackText = "";
    private int navCloseIcon = 0;
    private String navCloseText = "";
    public int navColor;
    public int navImage;
    public int navRightIcon;
    public int navTextColor;
    /**
     * Last style object received with the setNavColor message.
     */
    public JSONObject colorObj;
    private boolean showNavRight;
    private boolean isShowNav;

    /**
     * urlType is stored under "baseurl2", which onViewCreated reads back as the load mode.
     */
    public static WebViewFragment newInstance(String baseUrl, String urlType, boolean showNav, boolean showNavRight) {

        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("baseurl", baseUrl);
        args.putString("baseurl2", urlType);
        args.putBoolean("showNav", showNav);
        args.putBoolean("showNavRight", showNavRight);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_web_view, container, false);
        // Kept in a field because initViews and makeWebView look up their children in this view.
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lazily creates the shared MtService instance the first time a fragment is set up.
        if (MtService.mtService == null)
            MtService.mtService = new MtService();

        Bundle bundle = getArguments();
        // With no arguments, both booleans keep their field default of false, so the toolbar and
        // the more button are hidden. With arguments, a missing key defaults to true.
        if (null != bundle) {
            urlType = bundle.getString("baseurl2");//加载方式
            baseUrl = bundle.getString("baseurl");  //服务URL
            showNavRight = bundle.getBoolean("showNavRight", true);
            isShowNav = bundle.getBoolean("showNav", true);
        }


        // The scan result arrives through the host activity's intent, not the fragment arguments.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                request_code_scan = data.getInt("request_code_scan", -1);
                scanResult = data.getString("SCAN_RESULT");
                data.getInt(REQUEST_CODE, 0);
                data.getInt(RESULT_CODE, 0);
            }
        }
        // Order matters: the onMessage handlers use the views bound here, so they are found before
        // the page starts loading.
        initViews();   //1.view 初始化

        initWebData();  //2.webview 初始化
    }

    /**
     * view 初始化--findViewById
     */
    private void initViews() {

        rl_container = (RelativeLayout) view.findViewById(R.id.rl_container);
        rl_error_view = (RelativeLayout) view.findViewById(R.id.rl_error_view);
        rl_toolbar = (RelativeLayout) view.findViewById(R.id.rl_toolbar);

        tv_guide_title = (TextView) view.findViewById(R.id.tv_guide_title);
        tv_more = (TextView) view.findViewById(R.id.tv_more);
        tv_nav_back = (TextView) view.findViewById(R.id.tv_nav_back);
        tv_nav_close = (TextView) view.findViewById(R.id.tv_nav_close);
        tv_load_again = (TextView) view.findViewById(R.id.tv_load_again);

        // The title width is half the screen width, for example 540 px on a 1080 px wide screen.
        ViewGroup.LayoutParams layoutParams = tv_guide_title.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ScreenUtils.instance(getActivity()).getScreenWidth() / 2;
        tv_guide_title.setLayoutParams(layoutParams);

        if (tv_load_again != null) {
            tv_load_again.setOnClickListener(this);
        }
        tv_nav_back.setOnClickListener(this);
        tv_nav_close.setOnClickListener(this);
        tv_more.setOnClickListener(this);

        rl_loading = (LoadingView) view.findViewById(R.id.rl_loading);

        // Styling is read from shared preferences rather than arguments, so every instance uses
        // whatever was last saved.
        navBackIcon = SharedPreferencesUtils.getInt("navBackIcon", 0);
        navBackText = SharedPreferencesUtils.getString("navBackText", "");
        navCloseIcon = SharedPreferencesUtils.getInt("navCloseIcon", 0);
        navCloseText = SharedPreferencesUtils.getString("navCloseText", "");
        navColor = SharedPreferencesUtils.getInt("navColor", 0);
        navImage = SharedPreferencesUtils.getInt("navImage", 0);
        navRightIcon = SharedPreferencesUtils.getInt("navRightIcon", 0);
        navTextColor = SharedPreferencesUtils.getInt("navTextColor", 0);
        Logger.d("navBackIcon", navBackIcon + "");
        Logger.d("navBackText", navBackText + "");
        Logger.d("navCloseIcon", navCloseIcon + "");
        Logger.d("navCloseText", navCloseText + "");
        Logger.d("navColor", navColor + "");
        Logger.d("navImage", navImage + "");
        Logger.d("navRightIcon", navRightIcon + "");
        Logger.d("navTextColor", navTextColor + "");
        Logger.d("showNavRight", showNavRight + "");
        Logger.d("isShowNav", isShowNav + "");

        // When a progress bar is in use, the loading view background is transparent; otherwise it
        // gets a translucent dark tint.
        if (ShowPageBuilder.isUseProgressBar()) {
            //处理透明度
            rl_loading.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        } else {
            rl_loading.setBackgroundColor(Color.parseColor("#30000000"));
        }
        if (navBackIcon != 0) {
            tv_nav_back.setCompoundDrawablesWithIntrinsicBounds(navBackIcon, 0, 0, 0);
        }
        if (!TextUtils.isEmpty(navBackText)) {
            tv_nav_back.setText(navBackText);
        }
        if (navCloseIcon != 0) {
            tv_nav_close.setCompoundDrawablesWithIntrinsicBounds(navCloseIcon, 0, 0, 0);
        }
        if (!TextUtils.isEmpty(navCloseText)) {
            tv_nav_close.setText(navCloseText);
        }
        if (navTextColor != 0) {
            tv_guide_title.setTextColor(ContextCompat.getColor(getActivity(), navTextColor));
            tv_nav_close.setTextColor(ContextCompat.getColor(getActivity(), navTextColor));
            tv_nav_back.setTextColor(ContextCompat.getColor(getActivity(), navTextColor));
        }
        if (navColor != 0) {
            rl_toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), navColor));
        }
        // Runs after the navColor step, so a background image replaces a configured colour.
        if (navImage != 0) {
            rl_toolbar.setBackgroundResource(navImage);
        }
        if (navRightIcon != 0) {
            tv_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, navRightIcon, 0);
        }
        // INVISIBLE keeps the more button's layout space, while a hidden toolbar uses GONE and
        // gives up its height.
        tv_more.setVisibility(showNavRight ? View.VISIBLE : View.INVISIBLE);

        rl_toolbar.setVisibility(isShowNav ? View.VISIBLE : View.GONE);
    }

    /**
     * 同步 cookie 并加载网页
     */
    private void initWebData() {
        SharedPreferencesUtils.getString(Constants.MANAGER_USER_VIEW, "");
        // url is the saved address used in mode "2". base_url is a separate preference used for
        // cookie sync and the popup, and is not the baseUrl argument.
        url = SharedPreferencesUtils.getString(Constants.URL, "");
        base_url = SharedPreferencesUtils.getString("base_url", "");
        String cookie = SharedPreferencesUtils.getString(Constants.COOKIE, "");
        // Cookie sync is done before loadUrl, so it is in place for the first page request.
        CookieUtil.syncCookie(getActivity(), base_url, cookie);

        // Any other urlType, including null when no arguments were given, leaves launchUrl
        // unchanged before loading.
        if ("1".equals(urlType) || "3".equals(urlType)) {
            launchUrl = baseUrl;
        } else if ("2".equals(urlType)) {
            launchUrl = url;
        }
        //加载网络页面
        loadUrl(launchUrl);

    }

    /**
     * 重新加载页面
     */
    public void reload() {
        // mX5WebView is assigned in makeWebView, so the web view must have been made before this
        // is called.
        mX5WebView.reload();
    }


    /**
     * 退出当前容器
     */
    public void exitCordovaBrowser() {
        // Sends the same home-back broadcast as the close button.
        MtService.sendBroadcastHomeBack(getActivity());
    }

    /**
     * 自定义跳转方式
     *
     * @param url
     */
    public void goToUrl(String url) {
        Logger.i("跳转网页-->>" + url);
        if (!TextUtils.isEmpty(url)) {
            // An address containing PageReloadClick reloads the current page instead of
            // navigating. This includes one built in onNavBack from a leftTitle value.
            if (url.contains("PageReloadClick")) {
                reload();
                return;
            }
            loadUrl(url);
        } else {
            ToastUtil.showShort("找不到要的开网页");
        }
    }

    /**
     * EVENT: 页面收到消息之后触发
     *
     * @param id
     * @param data
     * @return The message that has been processed, which can be Null
     */
    @Override
    public Object onMessage(String id, Object data) {
        // Each id updates native views only. The message always reaches super.onMessage at the
        // end, because no branch returns early.
        Logger.d("onMessage: id = ", id + "\ndata = " + data);
        if ("onPageFinished".equals(id)) {
            rl_loading.setVisibility(View.GONE);
            // The back button is shown while the WebView has history or the page has set its own
            // back action through setNavLeftInfo, which is reached through this same button.
            tv_nav_back.setVisibility(mX5WebView.canGoBack() || null != leftTitle ? View.VISIBLE : View.GONE);
            tv_guide_title.setVisibility(View.VISIBLE);
            rl_error_view.setVisibility(View.GONE);
            rl_container.setVisibility(View.VISIBLE);
            // The scan result is checked after every page finish while the extras stay set. Text
            // containing http becomes launchUrl without being loaded here, and so becomes the base
            // for onNavBack's leftTitle path. Any other text is sent through MtService.sendResult.
            if (!TextUtils.isEmpty(scanResult) && request_code_scan == 13) {
                if (scanResult.contains("http")) {
                    launchUrl = scanResult;
                } else {
                    MtService.sendResult(1, scanResult, scanResult);
                }
            }
        } else if ("onPageStarted".equals(id)) {
            // The title is hidden during loading and shown again at onPageFinished.
            tv_guide_title.setVisibility(View.INVISIBLE);
            rl_loading.setVisibility(View.VISIBLE);
        } else if ("setNavLeftInfo".equals(id)) {
            // A null payload clears leftTitle, so back falls back to history again. The button's
            // visibility is then recomputed only at the next page finish.
            leftTitle = (LeftTitle) data;
            if (null != leftTitle) {
                tv_nav_back.setVisibility(View.VISIBLE);
            }
        } else if ("setNavRightInfo".equals(id)) {
            // Only stored here; it is used the next time onMore builds the popup.
            this.title = (Title) data;
        } else if ("closeTopNav".equals(id)) {
            rl_toolbar.setVisibility(View.GONE);
        } else if ("openTopNav".equals(id)) {
            rl_toolbar.setVisibility(View.VISIBLE);
        }else if ("setNavColor".equals(id)) {
            colorObj = (JSONObject) data;
            setNavColor(colorObj);
        }else if ("setNavTitle".equals(id)) {
            try {
                // A missing navigationBarTitle key throws, is printed, and leaves the current
                // title in place.
                String navBarTitle = ((JSONObject) data).getString("navigationBarTitle");
                tv_guide_title.setText(navBarTitle);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if("networkType".contains(id)) {
            // The error page replaces the content only when a network type is given and
            // NetworkManager reports it as not connected. A connected type does not hide an error
            // page shown earlier.
            if(null != data &&
                    !NetworkManager.isNetConnected(data+"")) {
                rl_error_view.setVisibility(View.VISIBLE);
                rl_container.setVisibility(View.GONE);
            }
        }
        else if("onReceivedError".contains(id)) {
            rl_error_view.setVisibility(View.VISIBLE);
            rl_container.setVisibility(View.GONE);
        }
        else if("webTitle".contains(id)) {
            // Sets the title, falling back to the web view's own title when it is empty. A title
            // containing 网页无法打开 is treated as a failed load.
            initTitle(data+"");

            if((data+"").contains("网页无法打开")) {
                rl_error_view.setVisibility(View.VISIBLE);
                rl_container.setVisibility(View.GONE);
            }
        }
        else if("reload".contains(id)) {
            reload();
        }
        else if("go_to_url".contains(id)) {
            // data must be non-null here, since toString is called on it directly.
            goToUrl(data.toString());
        }
        return super.onMessage(id, data);
    }

    @Override
    protected CordovaWebView makeWebView() {
        // Uses the SystemWebView from this fragment's layout, so the view inflated in onCreateView
        // must exist when this runs.
        mX5WebView = (SystemWebView)view.findViewById(R.id.webView);

        return new CordovaWebViewImpl(new SystemWebViewEngine(mX5WebView));
    }

    @Override
    protected void createViews() {
        // Set the web view background color if configured
        if (preferences.contains("BackgroundColor")) {
            // Runs only when BackgroundColor is configured; BLACK is just the default passed to
            // getInteger.
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            appView.getView().setBackgroundColor(backgroundColor);
        }
        appView.getView().requestFocusFromTouch();
    }

    /**
     * 显示错误页面
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // Calls super first, then swaps the content area for the error view, whose tv_load_again
        // button reloads.
        super.onReceivedError(errorCode,description,failingUrl);
        Logger.e(String.format("onReceivedError errorCode: %1d, description: %2s, failingUrl: %3s",errorCode,description,failingUrl));
        rl_error_view.setVisibility(View.VISIBLE);
        rl_container.setVisibility(View.GONE);
    }

    /**
     * 设置标题，为空时使用网页标题
     * @param title
     */
    public void initTitle(String title) {
        Logger.i("webView title>>> " + title);
        Logger.i("mX5WebView.getTitle()>>> " + mX5WebView.getTitle());
        // An empty title, not just a null one, falls back to mX5WebView.getTitle().
        if (TextUtils.isEmpty(title)) {
            title = mX5WebView.getTitle();
        }
        tv_guide_title.setText(title);
    }

    /**
     * 显示右上角弹窗
     *
     * @param atView
     */
    private void showRightPop(Context context, Title title, View atView, String baseUrl) {
        List<Title.DatasBean> datas = new ArrayList<>();
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_right_pop, null);
        ListView lvTitleOther = (ListView) contentView.findViewById(R.id.lv_title_other);
        // A Title with replacing set supplies the whole list. Otherwise its items are ignored and
        // five built-in entries are used, with baseUrl as the back-office and share target.
        if (null != title && title.replacing) {   //是否覆盖
            datas = title.datas;
        } else {
            datas.add(new Title.DatasBean("home","exitCordovaBrowser","首页", R.mipmap.home+"",""));
            datas.add(new Title.DatasBean("url",baseUrl,"后台首页", R.mipmap.home_selected+"",""));
            datas.add(new Title.DatasBean("action","wxx.PageScanClick","扫一扫", R.mipmap.scan+"",""));
            datas.add(new Title.DatasBean("action","wxx.PageReloadClick","刷新", R.mipmap.refresh+"",""));
            datas.add(new Title.DatasBean("native",baseUrl,"分享", R.mipmap.store+"",""));
        }
        // The popup width is a third of the screen, for example 360 px on a 1080 px screen, and
        // tapping outside dismisses it.
        rightPop = EasyPopup.create()
                .setContext(context)
                .setContentView(contentView, ScreenUtils.instance(context).getScreenWidth() / 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.RightTop2PopAnim)
                .setOnViewListener(
                        new EasyPopup.OnViewListener() {
                            @Override
                            public void initViews(View view) {
                                view.findViewById(R.id.v_arrow)
                                        .setBackground(new TriangleDrawable(12, Color.parseColor("#ffffff")));
                            }
                        }
                )
                //是否允许点击PopupWindow之外的地方消失
                .setFocusAndOutsideEnable(true)
                .apply();
        // With a density of 2 and a 120 px wide anchor, xoff is 30 - 60 = -30 px and yoff is -20
        // px.
        int xoff = ScreenUtils.dip2px(context, 15f) - atView.getWidth() / 2;
        int yoff = ScreenUtils.dip2px(context, -10f);

        rightPop.showAtAnchorView(atView, 2, 4, xoff, yoff);
        Logger.d("right top",datas.toString());
        // The adapter is attached after the popup is shown, and it receives rightPop and baseUrl
        // along with the items.
        GuidePopAdapter adapter = new GuidePopAdapter(cordovaInterface, datas, rightPop, baseUrl);
        lvTitleOther.setAdapter(adapter);
    }

    /**
     * Last values parsed by setNavColor. The UI Runnable reads these fields when it runs, not when
     * it is posted.
     */
    private String navigationBarBackgroundColor = "";
    private String navigationBarTextStyle = "";

    public void setNavColor(JSONObject navBarStyle){
        // Null style data does nothing.
        if(navBarStyle == null){
            return;
        }
        try {
            // #RGB is written out as #RRGGBB, the short form Color.parseColor does not read
            navigationBarBackgroundColor = navBarStyle.getString("navigationBarBackgroundColor")
                    .replaceAll("^#([0-9a-fA-F])([0-9a-fA-F])([0-9a-fA-F])$", "#$1$1$2$2$3$3");
            // Both keys are required. If navigationBarTextStyle is missing, the background field
            // has already been updated, but nothing is posted or applied until a later call
            // succeeds.
            navigationBarTextStyle = navBarStyle.getString("navigationBarTextStyle");
            Log.d("hyfw","navigationBarBackgroundColor: " + navigationBarBackgroundColor);
            Log.d("hyfw","navigationBarTextStyle: " + navigationBarTextStyle);

            // All view changes for the style are made on the UI thread through runOnUiThread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!navigationBarBackgroundColor.isEmpty()) {
                        //如果定义的是纯色
                        String regex = "^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})$"; //匹配3位或6位16进制颜色代码
                        //rgb 颜色，如 rgb(0,0,0) 或 rgb(255,20,50)
                        String rgbRegex = "^[rR][gG][Bb][\\(]([\\\\s]*(2[0-4][0-9]|25[0-5]|[01]?[0-9][0-9]?)[\\\\s]*,){2}[\\\\s]*(2[0-4]\\\\d|25[0-5]|[01]?\\\\d\\\\d?)[\\\\s]*[\\)]{1}$";
                        String imgUrlRegex = ".+(.JPEG|.jpeg|.JPG|.jpg)$";//判断是否图片地址
                        // A #RGB or #RRGGBB colour is set directly, and a value matching the
                        // rgb(...) pattern is not applied. Other values ending in jpg or jpeg are
                        // loaded as a background image with Glide. Anything else leaves the
                        // toolbar as it was.
                        if (Pattern.matches(regex, navigationBarBackgroundColor)) {
                            rl_toolbar.setBackgroundColor(Color.parseColor(navigationBarBackgroundColor));
                        } else if (!Pattern.matches(rgbRegex, navigationBarBackgroundColor)
                                && Pattern.matches(imgUrlRegex, navigationBarBackgroundColor)) {//如果是图片地址
                            Glide.with(getActivity()).load(navigationBarBackgroundColor).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    rl_toolbar.setBackground(resource);
                                }
                            });
                        }
                    }

                    // Only white or black have an effect: each changes the title colour and swaps
                    // the close, back and more icons to the matching set. Other styles are
                    // ignored.
                    if (!navigationBarTextStyle.isEmpty()) {
                        if (navigationBarTextStyle.equals("white")) {
                            tv_guide_title.setTextColor(Color.parseColor("#FFFFFF"));
                            tv_nav_close.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_close_white, 0, 0, 0);
                            tv_nav_back.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_back_white, 0, 0, 0);
                            tv_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_more_white, 0);
                        } else if (navigationBarTextStyle.equals("black")) {
                            tv_guide_title.setTextColor(Color.parseColor("#000000"));
                            tv_nav_close.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_close_black, 0, 0, 0);
                            tv_nav_back.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_back_black, 0, 0, 0);
                            tv_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_more_black, 0);
                        }
                    }


                    // Status bar colouring needs API 21 and a #RGB or #RRGGBB colour; an rgb(...)
                    // value, an image address or none leaves it as it is. The system-bar flag must
                    // be set before setStatusBarColor takes effect.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            && Pattern.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})$", navigationBarBackgroundColor)) {
                        Window window = getActivity().getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.parseColor(navigationBarBackgroundColor));
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The loading view is shown at once. The error view stays visible until onPageFinished
        // hides it.
        if (id == R.id.tv_load_again) {   //重新加载
            rl_loading.setVisibility(View.VISIBLE);
            reload();
        } else if (id == R.id.tv_nav_back) {
            onNavBack(v);
        } else if (id == R.id.tv_nav_close) {
            onExitWebView(v);
        } else if (id == R.id.tv_more) {
            onMore(v);
        }
    }

    /**
     * Go back in the history of the WebView.
     *
     */
    public void onNavBack(View v) {
        // leftTitle takes priority over history: its value is appended to launchUrl and passed to
        // goToUrl. For example, a launchUrl ending in /app/ and a value of #/home give
        // /app/#/home. With no history left, the container is exited through the home-back
        // broadcast.
        if(null != leftTitle) {
            goToUrl(launchUrl + leftTitle.value);
        }
        else if (mX5WebView.canGoBack()) {
            mX5WebView.goBack();
        } else {
            MtService.sendBroadcastHomeBack(getActivity());
        }

    }

    /**
     * 退出当前容器
     *
     */
    public void onExitWebView(View v) {
        MtService.sendBroadcastHomeBack(getActivity());
    }

    /**
     * Show popupwindow
     *
     */
    public void onMore(View view) {
        // Toggles the popup: an open one is dismissed, otherwise a new one is built with the
        // current title items and the base_url preference. Any exception while building it is only
        // printed.
        if(null != rightPop
                && rightPop.isShowing()) {
            rightPop.dismiss();
        }
        else {
            try{
                showRightPop(getActivity(), title, view, base_url);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
