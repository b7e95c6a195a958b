/*
 * Application subclass that first checks whether it runs in the process named after the package.
 * Only in that process does it set the shared context, a main-thread Handler, the web view core,
 * image loading, preferences, global HTTP headers and interceptors, file downloads, the help-desk
 * chat UI and push; crash reporting is set up in every process. The static sHeaders map feeds
 * mHeaderInterceptor, which RxManager receives together with two cookie interceptors. The download
 * service is started and then bound through mConnection, which stores the bound DownloadService
 * returned by getDownloadService.
 */
package com.cyrania.android.teelishar;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.cyrania.android.teelishar.base.User;
import com.cyrania.android.teelishar.imageloader.LoadImageHelper;
import com.cyrania.android.teelishar.imageloader.glide.GlideLoadImageOptionProvider;
import com.cyrania.android.teelishar.imageloader.glide.GlideLoadImageStrategy;
import com.cyrania.android.teelishar.model.LoginEntity;
import com.cyrania.android.teelishar.net.RxManager;
import com.cyrania.android.teelishar.service.DownloadService;
import com.cyrania.android.teelishar.util.SpUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.model.AgentInfo;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fw315.sdk.hycontrol.api.HyControlSdk;
import net.fw315.sdk.hycontrol.app.App;
import net.fw315.sdk.hycontrol.config.Constants;
import net.fw315.sdk.hycontrol.config.SharedPreferencesUtils;
import net.fw315.sdk.hycontrol.net.ReceivedCookiesInterceptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.cordova.wechat.WeChat;

public class TeelisharApp extends App {

  public static final String TAG = TeelisharApp.class.getSimpleName();

  /**
   * Read by mHeaderInterceptor on each request; created in onCreate only in the package-named
   * process, so it stays null elsewhere.
   */
  public static Map<String, String> sHeaders;

  public static Context sContext;

  /**
   * Created on the thread running onCreate, so runnables posted through it run on that thread's
   * looper.
   */
  private Handler mMainHadler;

  /**
   * Set only by mConnection once binding completes; null until then.
   */
  private DownloadService mDownloadService;

  /**
   * Assigned in onCreate only in the package-named process, so getTeelisharApp returns null in any
   * other process.
   */
  private static TeelisharApp mTeelisharApp;

  public static TeelisharApp getTeelisharApp() {
    return mTeelisharApp;
  }

  public static Context get() {
    return sContext;
  }

  public DownloadService getDownloadService() {
    return mDownloadService;
  }

  public ServiceConnection getConnection() {
    return mConnection;
  }

  /**
   * 添加全局请求头.
   */
  private Interceptor mHeaderInterceptor = chain -> {
    Request original = chain.request();
    Request.Builder requestBuilder = original.newBuilder();
    // The map is read on every request, so headers added later through addHeaders reach later
    // requests; addHeader appends rather than replaces, so a name already on the request is sent
    // twice.
    if (sHeaders != null && !sHeaders.isEmpty()) {
      for (Map.Entry<String, String> entry : sHeaders.entrySet()) {
        requestBuilder.addHeader(entry.getKey(), entry.getValue());
      }
    }
    Request request = requestBuilder.build();
    return chain.proceed(request);
  };


  @Override
  public void onCreate() {
    super.onCreate();
    // Processes whose name differs from the package skip everything up to the crash-reporting
    // setup.
    if (isProcess(getPackageName())) {
      sContext = this;
      mTeelisharApp = this;
      mMainHadler = new Handler();
      initX5WebView();
      LoadImageHelper.create(GlideLoadImageStrategy.class, GlideLoadImageOptionProvider.class);
      initOldSys();
      SpUtil.initSp(this, "teelish_sp");
      // The single default entry makes every request carry the header "hdn: imei".
      sHeaders = new HashMap<>(10);
      // 添加全局请求头
      sHeaders.put("hdn", "imei");
      // 添加全局拦截器
      addGlobalInterceptor();
      initFileDownLoadEngine();
      //客服sdk初始化
      initKefu();
      //jpush初始化
      initJpush();
    }
    //bugly
    initBugly();
  }

  /**
   * Merges into sHeaders, replacing values for keys already present; it requires onCreate to have
   * run in this process, because sHeaders is null otherwise.
   */
  public static void addHeaders(Map<String, String> map) {
    sHeaders.putAll(map);
  }

  private void initJpush() {
    JPushInterface.init(this);            // 初始化 JPush
    JPushInterface.setDebugMode(false);   // 关闭日志
    //预先获取rid
    JPushInterface.getRegistrationID(this);
  }

  /**
   * 初始化客服
   */
  private void initKefu() {
    ChatClient.Options options = new ChatClient.Options();
    /**
     * 控制台日志开关。true：允许在控制台输出SDK日志；false：禁止在控制台输出SDK日志。
     */
    options.setConsoleLog(false);
    /**
     * AppKey参数必填，没有默认值。
     */
    options.setAppkey("YOUR_KEFU_APPKEY");
    /**
     * TenantId参数必填，没有默认值。
     */
    options.setTenantId("YOUR_TENANT_ID");
    /**
     * 用以客户端展示输入中状态、显示等待人数等。
     */
    options.showAgentInputState().showVisitorWaitCount().showMessagePredict();
    boolean isSuccess = ChatClient.getInstance().init(this, options);
    // The chat UI and its avatar and name rules are set up only when client init reports success.
    if (isSuccess) {
      UIProvider uiProvider = UIProvider.getInstance();
      uiProvider.init(this);
      uiProvider.setUserProfileProvider((context, message, avatarView, nameView) -> {
        // Received messages show the agent's name and avatar; the else branch shows the current
        // user's avatar.
        if (message.direct() == Message.Direct.RECEIVE) {
          AgentInfo agentInfo = MessageHelper.getAgentInfo(message);
          if (nameView != null) {
            // The sender id is shown first and replaced by the agent nickname when that is
            // non-empty.
            nameView.setText(message.from());
            if (agentInfo != null && !TextUtils.isEmpty(agentInfo.getNickname())) {
              nameView.setText(agentInfo.getNickname());
            }
          }
          if (avatarView != null) {
            if (agentInfo == null || TextUtils.isEmpty(agentInfo.getAvatar())) {
              Glide.with(context).load(R.mipmap.ic_launcher).apply(RequestOptions.circleCropTransform()).into(avatarView);
            } else {
              String avatar = agentInfo.getAvatar();
              if (!TextUtils.isEmpty(avatar)) {
                if (!avatar.startsWith("http")) {
                  avatar = "http:" + avatar;
                }
                Glide.with(context).load(avatar).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)
                  .diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop()).into(avatarView);
              }
            }
          }
        } else {
          if (avatarView != null) {
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setImageResource(R.mipmap.ic_launcher);
            // Uses HeadUrl from the stored login info, with the launcher icon as placeholder;
            // without login info only the icon is loaded.
            LoginEntity userInfo = User.getUserInfo();
            if (userInfo != null) {
              String url = userInfo.items.HeadUrl;
              Glide.with(context).load(url).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop()).into(avatarView);
            } else {
              Glide.with(context).load(R.mipmap.ic_launcher).apply(RequestOptions.circleCropTransform()).into(avatarView);
            }
          }
        }
      });
    }
  }

  /**
   * 统一UI thread Handler.
   */
  public void runOnUiThread(Runnable runnable) {
    // Depends on mMainHadler, which only onCreate in the package-named process creates.
    mMainHadler.post(runnable);
  }


  public void startDownLoadSerivce() {
    // Starts the service so it keeps running apart from the binding, then binds; mConnection
    // receives the binder asynchronously, so getDownloadService can still return null right after
    // this call.
    bindService(startDownloadService(), mConnection, BIND_AUTO_CREATE);
  }

  public Intent startDownloadServiceWithParams(Intent intent) {
    // From API 26 a started service must go through startForegroundService; older versions use
    // startService. The same intent is returned to the caller.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      startForegroundService(intent);
    } else {
      startService(intent);
    }
    return intent;

  }

  public Intent startDownloadService() {
    Intent intent = new Intent(this, DownloadService.class);
    // Same version split as startDownloadServiceWithParams, but with a fresh intent that
    // startDownLoadSerivce reuses for binding.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      startForegroundService(intent);
    } else {
      startService(intent);
    }

    return intent;
  }

  /**
   * 初始化文件下载引擎.
   */
  private void initFileDownLoadEngine() {
    // Both connect and read timeouts are 15_000 ms, i.e. 15 seconds.
    FileDownloader.setupOnApplicationOnCreate(this)
      .connectionCreator(new FileDownloadUrlConnection
        .Creator(new FileDownloadUrlConnection.Configuration()
        .connectTimeout(15_000) // set connection timeout.
        .readTimeout(15_000) // set read timeout.
      ))
      .commit();
  }
  /**
   * 初始化bugly.
   */
  private void initBugly() {
    Context context = getApplicationContext();
    // 获取当前包名
    String packageName = context.getPackageName();
    // 获取当前进程名
    String processName = getProcessName(android.os.Process.myPid());
    // 设置是否为上报进程
    CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
    // Uploads only from the package-named process, or when the process name could not be read and
    // is null.
    strategy.setUploadProcess(processName == null || processName.equals(packageName));
    // 初始化Bugly
    CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
  }


  private static String getProcessName(int pid) {
    StringBuilder sb = new StringBuilder();
    // For pid 1234 the path is "/proc/1234/cmdline".
    sb.append("/proc/").append(pid).append("/cmdline");
    BufferedReader reader = null;
    String processName = null;
    try {
      reader = new BufferedReader(new FileReader(sb.toString()));
      processName = reader.readLine();
      if (!TextUtils.isEmpty(processName)) {
        // trim strips surrounding whitespace and the NUL padding the cmdline file may carry.
        processName = processName.trim();
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException exception) {
        exception.printStackTrace();
      }
    }
    return processName;
  }


  /**
   * 添加全局拦截器.
   */
  private void addGlobalInterceptor() {
    List<Interceptor> interceptors = new ArrayList<>();
    // cookies 持久化到 sp
    Interceptor receivedCookiesInterceptor = new ReceivedCookiesInterceptor();
    // 手动添加cookies 到请求头中
    Interceptor addCookiesInterceptor = new AddCookiesInterceptor();

    // The list order is header injection, then cookie persistence, then adding stored cookies;
    // RxManager receives the interceptors in this order.
    interceptors.add(mHeaderInterceptor);
    interceptors.add(receivedCookiesInterceptor);
    interceptors.add(addCookiesInterceptor);
    RxManager.getInstance().setInterceptors(interceptors);
  }

  public class AddCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
      // Each stored cookie in the set becomes its own Cookie header, and the single stored cookie
      // string is added as one more; a cookie held in both places is sent twice.
      Set<String> cookies = SharedPreferencesUtils.getCookies(App.sContext, Constants.COOKIES);
      Request.Builder builder = chain.request().newBuilder();
      if (cookies != null) {
        for (String cookie : cookies) {
          builder.addHeader("Cookie", cookie);
        }
      }

      String cookie = SharedPreferencesUtils.getString(Constants.COOKIE, null);
      if (cookie != null) {
        builder.addHeader("Cookie", cookie);
      }

      return chain.proceed(builder.build());
    }
  }

  private ServiceConnection mConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // The cast requires DownloadService to return its LocalBinder from onBind within this
      // process.
      DownloadService.LocalBinder binder = (DownloadService.LocalBinder) service;
      mDownloadService = binder.getService();
    }

    // Leaves mDownloadService as it was.
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
  };

  /**
   * 是否是本进程
   *
   * @param processName 进程名
   * @return 布尔值
   */
  protected boolean isProcess(String processName) {
    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
    final int pid = android.os.Process.myPid();
    // Only the entry with this process's pid counts; it returns true when that entry's name equals
    // the argument exactly.
    for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
      if (processInfo.pid == pid) {
        if (TextUtils.equals(processInfo.processName, processName)) {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * 初始化老的系统.
   */
  private void initOldSys() {
    // Chained SDK setup with the progress bar on and debug mode off.
    HyControlSdk.init(this)
      //是否显示进度条
      .withProgressBar(true)
      //是否调试模式
      .isDebug(false);

    WeChat.saveAppId(this, "YOUR_WX_APP_ID");
    WeChat.saveSecert(this, "YOUR_WX_APP_SECRET");
    // 支付订单的服务器地址
    SharedPreferencesUtils.put(this, Constants.SERVER_ADDRESS, "http://service.example/");
    IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
    // 将appId注册到微信
    api.registerApp("YOUR_WX_APP_ID");
  }

  /**
   * 初始化X5内核WebView
   */
  private void initX5WebView() {
    //x5内核初始化接口
    QbSdk.initX5Environment(this,  new QbSdk.PreInitCallback() {

      // Both callbacks are empty, so the init result, including whether the X5 core loaded, is
      // ignored.
      @Override
      public void onViewInitFinished(boolean isX5Core) {
        // x5內核初始化完成的回調，为true表示x5内核加载成功
      }
      @Override
      public void onCoreInitFinished() {
      }
    });
  }
}
