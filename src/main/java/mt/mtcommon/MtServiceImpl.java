/*
 * Implements the native side of a Cordova bridge. Most public methods take the page's arguments as
 * a JSONArray or string, run the work on the activity's UI thread or on Cordova's thread pool, and
 * return true before that work finishes. Replies reach the page by one of several routes:
 * MtService.sendResult, MtService.postMessage, broadcasts, or the CallbackContext directly,
 * depending on the method. Payment methods parse a request bean with the shared Gson, fetch signed
 * order data from the server through Retrofit, hand it to PayUtils, and serialize the outcome as a
 * JsonMessage. Image, location, recording, scanning and sharing calls delegate to SDK helpers and
 * Cordova plugins, and several of them read the saved WeChat user JSON stored under
 * "wxuserinfo_key".
 */
package mt.mtcommon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.CustomCaptureActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.fw315.sdk.hycontrol.R;
import net.fw315.sdk.hycontrol.activity.WebViewActivity;
import net.fw315.sdk.hycontrol.api.HyControlSdk;
import net.fw315.sdk.hycontrol.config.ClipDataUtil;
import net.fw315.sdk.hycontrol.config.Constants;
import net.fw315.sdk.hycontrol.config.CookieUtil;
import net.fw315.sdk.hycontrol.config.DeviceUtils;
import net.fw315.sdk.hycontrol.config.DownloadService;
import net.fw315.sdk.hycontrol.config.FileUtils;
import net.fw315.sdk.hycontrol.config.LocationUtils;
import net.fw315.sdk.hycontrol.config.Logger;
import net.fw315.sdk.hycontrol.config.NetworkManager;
import net.fw315.sdk.hycontrol.config.PopupWindowUtils;
import net.fw315.sdk.hycontrol.config.SharedPreferencesUtils;
import net.fw315.sdk.hycontrol.config.ToastUtil;
import net.fw315.sdk.hycontrol.config.UriUtils;
import net.fw315.sdk.hycontrol.model.DeviceInfo;
import net.fw315.sdk.hycontrol.model.LeftTitle;
import net.fw315.sdk.hycontrol.model.LocationInfo;
import net.fw315.sdk.hycontrol.model.NetworkType;
import net.fw315.sdk.hycontrol.model.PicList;
import net.fw315.sdk.hycontrol.model.PreViewImage;
import net.fw315.sdk.hycontrol.model.RunningCount;
import net.fw315.sdk.hycontrol.model.Title;
import net.fw315.sdk.hycontrol.model.Url;
import net.fw315.sdk.hycontrol.model.WxUserInfo;
import net.fw315.sdk.hycontrol.net.Network;
import net.fw315.sdk.hycontrol.pay.Alipay;
import net.fw315.sdk.hycontrol.pay.PayUtils;
import net.fw315.sdk.hycontrol.pay.WXPay;
import net.fw315.sdk.hycontrol.pay.bean.AliPayBean;
import net.fw315.sdk.hycontrol.pay.bean.Code;
import net.fw315.sdk.hycontrol.pay.bean.PayAppBean;
import net.fw315.sdk.hycontrol.pay.bean.WXPayBean;
import net.fw315.sdk.hycontrol.pay.bean.WeChatPayBean;
import net.fw315.sdk.hycontrol.share.Share2;
import net.fw315.sdk.hycontrol.step.StepCountModeDispatcher;
import net.fw315.sdk.hycontrol.widget.preview.PreviewBuilder;
import net.fw315.sdk.hycontrol.widget.preview.enitity.ImageViewInfo;

import okhttp3.ResponseBody;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.camera.CameraLauncher;
import org.apache.cordova.media.AudioHandler;
import org.apache.cordova.uuid.UniqueDeviceID;
import org.apache.cordova.wechat.WeChat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class keeps only two instance fields. Everything else it needs, such as the
 * CordovaInterface, the activity and the shared service object, comes from method parameters or
 * from MtService's static accessors.
 */
@SuppressWarnings({"RedundantIfStatement", "ConstantConditions"})
public class MtServiceImpl implements IMtService {
    // A single Gson is shared by all methods and callbacks, both to parse arguments and to
    // serialize replies. payAppIsInstallation declares its own local Gson that shadows this name.
    private Gson mGson = new Gson();
    // Each payment success, error or cancel callback overwrites this field with a new JsonMessage
    // and then serializes it into the reply. It therefore reflects only the most recently finished
    // payment, from either provider.
    private JsonMessage<?> payResult = null;

    /**
     * 分享图片
     *
     * @param cordova
     * @param args
     * @param callbackContext
     * @return
     */
    @Override
    public boolean shareImg(final CordovaInterface cordova, final JSONArray args, final CallbackContext callbackContext) {
        // The work runs on the UI thread because getShareImage ends by opening the system share
        // sheet. If the first argument is missing, the JSONException is only printed and the page
        // gets no reply. The result of sharing is not reported through callbackContext.
        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {
                try {
                    getShareImage(cordova.getActivity(), callbackContext, args.getString(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    @Override
    public boolean ShareImage(final CordovaInterface cordova, final JSONArray args, final CallbackContext callbackContext) {
        // Sends the saved WeChat user first, through getWXUser, which answers via
        // MtService.sendResult. It then parses the PicList and opens the share popup with its
        // imgUrl, link, title and desc.
        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {
                try {
                    getWXUser(callbackContext);
                    // The first argument must be a string holding PicList JSON. Only JSONException
                    // is caught here; Gson's parse exceptions are unchecked and are not handled by
                    // this block.
                    PicList picList = mGson.fromJson(args.getString(0), PicList.class);
                    PopupWindowUtils.showPopupWindow(cordova, picList.imgUrl, picList.link, picList.title, picList.desc);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    @Override
    public boolean setNavLeftInfo(final CordovaInterface cordova, final String args, CallbackContext callbackContext) {

        // Receives the raw JSON string rather than a JSONArray. The string is parsed into
        // LeftTitle and posted under the id "setNavLeftInfo", and callbackContext is not used.
        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {
                LeftTitle leftTitle = mGson.fromJson(args, LeftTitle.class);
                MtService.postMessage("setNavLeftInfo", leftTitle);
            }
        });

        return true;
    }

    @Override
    public boolean setNavRightInfo(final CordovaInterface cordova, final JSONArray args, CallbackContext callbackContext) {
        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {
                try {
                    String json = args.getString(0);
                    // A null or empty string ends the task without posting anything.
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    Title titleNav = mGson.fromJson(json, Title.class);
                    MtService.postMessage("setNavRightInfo", titleNav);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return true;
    }

    /**
     * 关闭顶部导航栏
     *
     * @param cordova
     * @param args
     * @param callbackContext
     * @return
     */
    @Override
    public boolean closeTopNav(final CordovaInterface cordova, JSONArray args, CallbackContext callbackContext) {

        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {
                // The payload is the id string repeated, so the post carries no other data.
                // openTopNav follows the same pattern with its own id.
                MtService.postMessage("closeTopNav", "closeTopNav");
            }
        });

        return true;
    }

    /**
     * 打开顶部导航栏
     *
     * @param cordova
     * @param args
     * @param callbackContext
     * @return
     */
    @Override
    public boolean openTopNav(final CordovaInterface cordova, JSONArray args, CallbackContext callbackContext) {

        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {
                MtService.postMessage("openTopNav", "openTopNav");
            }
        });

        return true;
    }

    /**
     * 设置顶部导航栏颜色
     *
     * @param cordova
     * @param args
     * @param callbackContext
     * @return
     */
    @Override
    public boolean setNavColor(final CordovaInterface cordova, final JSONArray args, CallbackContext callbackContext) {

        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {
                try {
                    // The first argument object is forwarded unchanged, without reading any of its
                    // fields. A missing or non-object argument throws JSONException, which is only
                    // printed. setNavTitle below works the same way.
                    MtService.postMessage("setNavColor", args.getJSONObject(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return true;
    }

    /**
     * 设置顶部导航栏标题
     *
     * @param cordova
     * @param args
     * @param callbackContext
     * @return
     */
    @Override
    public boolean setNavTitle(final CordovaInterface cordova, final JSONArray args, CallbackContext callbackContext) {

        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {
                try {
                    MtService.postMessage("setNavTitle", args.getJSONObject(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return true;
    }

    /**
     * 获取微信用户的信息
     *
     * @param cordova
     * @param args
     * @param callbackContext
     * @return
     */
    @Override
    public boolean getWXUser(CordovaInterface cordova, JSONArray args, final CallbackContext callbackContext) {
        // Reads the saved user on a pool thread. The answer goes through MtService.sendResult, not
        // through the CallbackContext passed in.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                getWXUser(callbackContext);
            }
        });
        return true;
    }

    /**
     * 扫描二维码
     *
     * @param cordova
     * @param args
     * @param callbackContext
     */
    @Override
    public void scanQRCode(final CordovaInterface cordova, final JSONArray args, final CallbackContext callbackContext) {
        // The intent is built on a pool thread. Cordova's startActivityForResult then delivers the
        // scanner's result to the MtService.mtService plugin with request code 13, so that plugin
        // must handle code 13.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int needResult = 0;
                    // The first element must be a JSONObject. Both "needResult" and "scanType" are
                    // required ints, and a missing key throws JSONException, so the scanner never
                    // opens. The value 0 given to needResult before this line is always replaced.
                    JSONObject jsonObject = (JSONObject) args.get(0);
                    needResult = jsonObject.getInt("needResult");
                    int scanType = jsonObject.getInt("scanType");
                    Intent intent;
                    intent = new Intent(cordova.getActivity().getBaseContext(), CustomCaptureActivity.class);
                    // The explicit class already selects CustomCaptureActivity. The scan action
                    // and the app's own package are set on the intent as well.
                    intent.setAction("com.google.zxing.client.android.SCAN");
                    intent.putExtra("scanType", scanType);
                    intent.putExtra("needResult", needResult);
                    intent.setPackage(cordova.getActivity().getApplicationContext().getPackageName());
                    cordova.startActivityForResult(MtService.mtService, intent, 13);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 分享链接
     *
     * @param cordova
     * @param args
     * @param callbackContext
     * @return
     */
    @Override
    public boolean ShareLink(final CordovaInterface cordova, JSONArray args, CallbackContext callbackContext) {
        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {
                try {
                    // All four keys are required, because getString throws on a missing key. The
                    // catch then reports -1 with the share-failed text through
                    // MtService.sendResult.
                    JSONObject jsonObject = args.getJSONObject(0);
                    if (jsonObject != null) {
                        String title = jsonObject.getString("title");
                        String link = jsonObject.getString("link");
                        String imgUrl = jsonObject.getString("imgUrl");
                        String desc = jsonObject.getString("desc");
                        PopupWindowUtils.showPopupWindow(cordova, imgUrl, link, title, desc);
                    } else {
                        MtService.sendResult(-1, "分享失败", null);
                    }
                } catch (JSONException e) {
                    MtService.sendResult(-1, "分享失败", null);
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    // Activity.runOnUiThread runs the task at once when already on the UI thread and otherwise
    // queues it. Either way the caller returns true without waiting.
    private void runOnUiThread(CordovaInterface cordova, Runnable runnable) {
        Activity activity = cordova.getActivity();
        activity.runOnUiThread(runnable);
    }

    // Used for work that touches no views directly: broadcasts, logout, native navigation,
    // stopping a recording, network checks and cache deletion.
    private void runOnThreadPool(CordovaInterface cordova, Runnable runnable) {
        cordova.getThreadPool().execute(runnable);
    }

    /**
     * 加载某一页面
     * 例子 :   {"url" : "30382"}
     *
     * @param args
     * @param callbackContext
     * @return
     */
    @Override
    public boolean GoTo(JSONArray args, CallbackContext callbackContext) {
        // Runs synchronously on the calling thread. A non-empty url posts "go_to_url" and reports
        // 1. An empty url, or a missing "url" key (which throws), reports 0. Example:
        // {"url":"30382"} posts the string "30382" exactly as given, with no base URL prepended
        // here.
        try {
            JSONObject json = args.getJSONObject(0);
            if (json != null) {
                String url = json.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    MtService.postMessage("go_to_url", url);
                    MtService.sendResult(1, "成功!", null);
                } else {
                    MtService.sendResult(0, "无效网址", null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MtService.sendResult(0, "无效网址", null);
        }
        return true;
    }

    @Override
    public boolean Reload(final CordovaInterface cordova, JSONArray array, CallbackContext callbackContext) {
        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {
                // Unlike the nav methods, this posts "reload" straight to the Cordova web view's
                // message bus rather than through MtService.postMessage.
                MtService.getCordovaWebView().postMessage("reload", "reload");
            }
        });
        return true;
    }

    /**
     * 用于获取设备信息。
     *
     * @param callbackContext callbackContext;
     * @return 返回 true
     */
    @Override
    public boolean getIds(CordovaInterface cordova, JSONArray array, CallbackContext callbackContext) {
        // Reads the device ids and any saved WeChat openid on a pool thread. It reports 0 only
        // when both are empty. Either value alone gives success, and the DeviceInfo then carries
        // both fields, one of them possibly empty.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The UUID from DeviceUtils is only logged. The value sent to the page comes from
                // UniqueDeviceID.
                Logger.i("deviceUUID " + DeviceUtils.getDeviceUUID(cordova.getContext()));
                String ids = UniqueDeviceID.getInstance().getIds();
                String openid = "";
                String json = SharedPreferencesUtils.getString("wxuserinfo_key", null);

                // The openid stays "" unless the saved user JSON is present and non-empty.
                if (json != null && json.length() > 0) {
                    WxUserInfo userInfo = mGson.fromJson(json, WxUserInfo.class);
                    openid = userInfo.openid;
                }
                if (TextUtils.isEmpty(ids) && TextUtils.isEmpty(openid)) {
                    MtService.sendResult(0, "获取UUID或openid失败", null);
                } else {
                    MtService.sendResult(1, "操作成功", new DeviceInfo(ids, openid));
                }

            }
        });
        return true;
    }

    @Override
    public boolean exitCordovaBrowser(final CordovaInterface cordova, JSONArray args, CallbackContext callbackContext) {

        // Sends the home-back broadcast with the current activity and gives the page no reply.
        runOnThreadPool(cordova, new Runnable() {
            @Override
            public void run() {
                MtService.sendBroadcastHomeBack(cordova.getActivity());
            }
        });
        return true;
    }

    @Override
    public boolean logout(final CordovaInterface cordova, JSONArray args, CallbackContext callbackContext) {

        runOnThreadPool(cordova, new Runnable() {
            @Override
            public void run() {
                // Logout is delegated entirely to the shared MtService instance; this class keeps
                // no login state.
                MtService.mtService.logoutSuccess();
            }
        });

        return true;
    }

    @Override
    public boolean gotoNativePage(final CordovaInterface cordova, final JSONArray args, CallbackContext callbackContext) {

        runOnThreadPool(cordova, new Runnable() {
            @Override
            public void run() {
                try {
                    // The first argument object is passed unchanged to gotoNative together with
                    // the activity. A missing object is only printed.
                    MtService.mtService.gotoNative(cordova.getActivity(), args.getJSONObject(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return true;

    }

    /**
     * 查看大图
     *
     * @param args
     * @param callbackContext
     * @return
     */
    @Override
    public boolean previewImage(final JSONArray args, CallbackContext callbackContext) {
        // Takes its CordovaInterface from MtService rather than from a parameter, so MtService
        // must already hold one when this is called.
        runOnUiThread(MtService.getCordovaInterface(), new Runnable() {
            @Override
            public void run() {
                try {
                    int currentIndex = 0;
                    List<ImageViewInfo> imageViewInfos = new ArrayList<>();
                    // toString on the first element accepts either a JSON object or a string
                    // containing the object's JSON; in both cases Gson receives the same text.
                    String json = args.get(0).toString();

                    // isSingle is never reassigned, so setSingleFling always receives true.
                    boolean isSingle = true;
                    PreViewImage preViewImage = mGson.fromJson(json, PreViewImage.class);

                    if (preViewImage != null) {
                        //current
                        currentIndex = preViewImage.getCustomIndex();
                        //单独预览图片或多张图片预览
                        List<PreViewImage.ImgDataBean> imgDataBeanList = preViewImage.getImgData();
                        // Each imgData entry becomes one ImageViewInfo, in the same order.
                        // currentIndex is passed through without checking it against the list
                        // size. Example: three entries with customIndex 1 open the preview on the
                        // second image.
                        if (imgDataBeanList != null && imgDataBeanList.size() > 0) {
                            for (PreViewImage.ImgDataBean bean : imgDataBeanList) {
                                imageViewInfos.add(new ImageViewInfo(bean.getImageUrl()));
                            }
                        }
                    }

                    // A null bean, null imgData, or zero entries all leave the list empty. The
                    // method then shows a "no images" toast and opens nothing.
                    if (imageViewInfos.size() == 0) {
                        ToastUtil.showShort("没有任何图片");
                        return;
                    }
                    PreviewBuilder.from(MtService.getCordovaInterface().getActivity())
                            .setImages(imageViewInfos)
                            .setCurrentIndex(currentIndex)
                            .setSingleFling(isSingle)
                            .setType(PreviewBuilder.IndicatorType.Number)
                            .start();
                } catch (JSONException e) {
                    ToastUtil.showShort("没有任何图片");
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    /**
     * 上传图片。type 为0 是从相册选择
     *
     * @param cordova         cordova 接口
     * @param args            参数
     * @param callbackContext callbackContext
     * @return 返回 true
     */
    @Override
    public boolean getLocalImgData(final CordovaInterface cordova, final JSONArray args, final CallbackContext callbackContext) {
        // Works like chooseImage. It shows the bottom-sheet picker, whose buttons hand the first
        // argument object and this callbackContext to CameraLauncher.
        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {

                try {
                    showDialog(cordova.getActivity(), args.getJSONObject(0), callbackContext);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        return true;
    }

    // Returns true without doing anything, so the page never gets a reply. uploadImage and the
    // voice upload, download, play, pause, play-end and translate methods are built the same way.
    @Override
    public boolean downloadImage(JSONArray array, CallbackContext callbackContext) {

        return true;
    }

    @Override
    public boolean uploadImage(JSONArray array, CallbackContext callbackContext) {

        return true;
    }


    /**
     * 显示进度，开始录音
     *
     * @param cordova         cordova 接口
     * @param resourceApi     resourceApi
     * @param args            参数不使用
     * @param callbackContext callbackContext
     * @return 返回 true;
     */
    @Override
    public boolean startRecord(final CordovaInterface cordova, final CordovaResourceApi resourceApi, JSONArray args, CallbackContext callbackContext) {
        // Recording starts on the UI thread into a "record/" folder under FileUtils.getAppDir().
        // stopRecord and onVoiceRecordEnd get their AudioHandler in the same way, from the same
        // activity.
        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {

                AudioHandler audioHandler = AudioHandler.getInstance(cordova.getActivity());
                audioHandler.startRecord(FileUtils.getAppDir() + "record/", resourceApi);

            }
        });
        return true;
    }

    /**
     * 停止录音
     *
     * @param cordova         cordova 接口
     * @param recordId        用于区分录音 ---唯一值
     * @param args            参数不使用
     * @param callbackContext callbackContext
     * @return 返回 true;
     */
    @Override
    public boolean stopRecord(final CordovaInterface cordova, final String recordId, JSONArray args, CallbackContext callbackContext) {

        runOnThreadPool(cordova, new Runnable() {
            @Override
            public void run() {

                AudioHandler audioHandler = AudioHandler.getInstance(cordova.getActivity());
                // This passes true as the second argument, while onVoiceRecordEnd passes false for
                // the same recordId. The effect of the flag is decided inside AudioHandler.
                audioHandler.stopRecordingAudio(recordId, true);

            }

        });
        return true;
    }

    @Override
    public boolean uploadVoice(JSONArray array, CallbackContext callbackContext) {

        return true;
    }

    @Override
    public boolean downloadVoice(JSONArray array, CallbackContext callbackContext) {

        return true;
    }

    /**
     * 结束录音
     *
     * @param cordova         cordova 接口
     * @param recordId         用于区分录音 ---唯一值
     * @param args            参数不使用
     * @param callbackContext callbackContext
     * @return 返回 true;
     */
    @Override
    public boolean onVoiceRecordEnd(final CordovaInterface cordova, final String recordId, JSONArray args, CallbackContext callbackContext) {
        runOnThreadPool(cordova, new Runnable() {
            @Override
            public void run() {
                AudioHandler audioHandler = AudioHandler.getInstance(cordova.getActivity());
                // This is the same call as stopRecord, apart from the false flag.
                audioHandler.stopRecordingAudio(recordId, false);
            }
        });
        return true;
    }

    @Override
    public boolean playVoice(JSONArray array, CallbackContext callbackContext) {

        return true;
    }

    @Override
    public boolean pauseVoice(JSONArray array, CallbackContext callbackContext) {

        return true;
    }

    @Override
    public boolean onVoicePlayEnd(JSONArray array, CallbackContext callbackContext) {

        return true;
    }

    /**
     * 开启定位方法
     *
     * @param args            参数
     * @param callbackContext callbackContext
     * @return 返回 true;
     */
    @Override
    public boolean getLocation(JSONArray args, CallbackContext callbackContext) {

        // Only IllegalArgumentException is caught here. The location itself arrives later, through
        // getLocation(Activity) and MtService.sendResult.
        runOnUiThread(MtService.getCordovaInterface(), new Runnable() {
            @Override
            public void run() {
                final Activity activity = MtService.getCordovaInterface().getActivity();
                try {
                    getLocation(activity);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    ToastUtil.showShort("定位失败");
                }

            }

        });

        return true;
    }

    /**
     * 获取网络类型  --不执行回调
     *
     * @param cordova         cordova 接口
     * @param args            参数
     * @param callbackContext callbackContext
     * @return 返回 true;
     */
    @Override
    public boolean getNetworkType(final CordovaInterface cordova, JSONArray args, CallbackContext callbackContext) {

        runOnThreadPool(cordova, new Runnable() {
            @Override
            public void run() {
                // The message sent to the page is the network type name itself. The code is 1 only
                // when NetworkManager reports that type as connected, and 0 otherwise.
                String netType = NetworkManager.getNetType(cordova.getContext());
                boolean isNetConnected = NetworkManager.isNetConnected(netType);
                JsonMessage<NetworkType> message = new JsonMessage<>(isNetConnected ? 1 : 0, "", null, new NetworkType(netType), null, 1, 1, 1);

                MtService.sendResult(isNetConnected ? 1 : 0, netType, new NetworkType(netType));

            }
        });
        return true;
    }

    @Override
    public boolean translateVoice(JSONArray args, CallbackContext callbackContext) {

        return true;
    }

    /**
     * 显示当日步数
     *
     * @param args            参数
     * @param callbackContext callbackContext
     * @return 返回 true;
     */
    @Override
    public boolean runningStatistics(JSONArray args, CallbackContext callbackContext) {
        final CordovaInterface cordova = MtService.getCordovaInterface();
        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {
                // The saved count is read with default 0 and then cast to int, so the preference
                // must hold an Integer.
                int stepCount = (int) SharedPreferencesUtils.get(cordova.getActivity(), "stepCount", 0);
                Logger.d("stepCount", stepCount + "");
                // The count is sent in both branches. Only the code and the message change: 1 when
                // the device has a step-count sensor, 0 when it does not.
                if (StepCountModeDispatcher.isSupportStepCountSensor(cordova.getActivity())) {
                    MtService.sendResult(1, "获取步数成功", new RunningCount(stepCount));
                } else {
                    MtService.sendResult(0, "不支持计步功能", new RunningCount(stepCount));
                }
            }
        });
        return true;
    }

    /**
     * 判断是否安装有支付宝或者微信
     *
     * @param args            参数
     * @param callbackContext callbackContext
     * @return 返回 true;
     */
    @Override
    public boolean payAppIsInstallation(final CordovaInterface cordova, JSONArray args, final CallbackContext callbackContext) {

        // Replies through callbackContext.success, not through MtService.sendResult. The
        // JsonMessage item is itself a JSON string, so the page has to parse twice. Example:
        // Alipay installed and WeChat absent gives alipay.isInstall "1" and weixin.isInstall "0".
        runOnThreadPool(MtService.getCordovaInterface(), new Runnable() {
            @Override
            public void run() {
                boolean isALiPayInstall = Alipay.checkAliPayInstalled(HyControlSdk.getAppContext());
                boolean isWxInstall = WXPay.getInstance(cordova.getActivity()).checkWx();
                PayAppBean payAppBean = new PayAppBean();
                PayAppBean.Alipay alipay = new PayAppBean.Alipay();
                PayAppBean.Weixin weixin = new PayAppBean.Weixin();

                // isInstall holds the flag as "1" or "0". state is only display text matching that
                // flag.
                alipay.isInstall = isALiPayInstall ? "1" : "0";
                alipay.state = isALiPayInstall ? "已安装支付宝" : "未安装支付宝";
                weixin.isInstall = isWxInstall ? "1" : "0";
                weixin.state = isWxInstall ? "已安装微信，此版本支持微信支付" : "未安装微信或者此版本支持微信支付";

                payAppBean.alipay = alipay;
                payAppBean.weixin = weixin;
                Gson mGson = new Gson();
                String payAppJson = mGson.toJson(payAppBean);
                Logger.d("payAppJson>>> " + payAppJson);
                JsonMessage<String> msg = new JsonMessage<>(1, "", null, payAppJson, null, 0, 0, 0);
                callbackContext.success(mGson.toJson(msg));
            }
        });
        return true;
    }

    /**
     * 微信支付
     *
     * @param args            参数
     * @param callbackContext callbackContext
     * @return 返回 true;
     */
    @Override
    public boolean WeChatPay(final JSONArray args, final CallbackContext callbackContext) {

        // The first argument must be a JSON string, not an object, and doWeChatPay parses it. If
        // the argument is missing, the exception is only printed and the page gets no reply.
        runOnUiThread(MtService.getCordovaInterface(), new Runnable() {
            @Override
            public void run() {
                try {
                    final String json = args.getString(0);
                    doWeChatPay(json, callbackContext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return true;
    }

    /**
     * 支付宝支付
     *
     * @param args            参数
     * @param callbackContext callbackContext
     * @return 返回 true;
     */
    @Override
    public boolean AliPay(final JSONArray args, final CallbackContext callbackContext) {

        // Works the same way as WeChatPay but uses doAlipay. The reply arrives later, from the
        // payment listener.
        runOnUiThread(MtService.getCordovaInterface(), new Runnable() {
            @Override
            public void run() {
                try {
                    final String json = args.getString(0);
                    doAlipay(json, callbackContext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return true;
    }

    /**
     * 参数不为空时原样返回，否则返回错误
     *
     * @param args            参数
     * @param callbackContext callbackContext
     * @return 返回 true;
     */
    @Override
    public boolean coolMethod(JSONArray args, CallbackContext callbackContext) {

        // Returns the whole array on success. A null or empty array is the only error case.
        if (args != null && args.length() > 0) {
            callbackContext.success(args);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }

        return true;
    }

    @Override
    public boolean WeChatLogout(final Context context, CallbackContext callbackContext) {

        // Logs out of WeChat through the shared service, then finishes the activity that MtService
        // holds. The callbackContext passed in is not used.
        runOnUiThread(MtService.getCordovaInterface(), new Runnable() {
            @Override
            public void run() {
                MtService.mtService.weChatLogout(context);
                MtService.getCordovaInterface().getActivity().finish();
            }
        });
        return true;
    }

    @Override
    public boolean WeChatLogin(final CordovaInterface cordova, final CallbackContext callbackContext) {

        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {

                // If WeChat is not installed, the method only shows a toast and the page gets no
                // reply on callbackContext.
                boolean isInstall = WeChat.getWxAPI(cordova.getActivity()).isWXAppInstalled();
                if (!isInstall) {
                    ToastUtil.showShort("请您先安装微信客户端");
                    return;
                }
                WeChat.weChatLogin(cordova.getActivity(), callbackContext);
            }
        });
        return true;
    }

    @Override
    public boolean clearWebCache(JSONArray args, final CallbackContext callbackContext) {

        // Runs on a pool thread and sends no reply. It deletes two WebView database names and then
        // two folders under getFilesDir().
        runOnThreadPool(MtService.getCordovaInterface(), new Runnable() {
            @Override
            public void run() {

                //清空缓存
                try {
                    // A failure deleting the databases is printed, and the folder cleanup below
                    // still runs.
                    MtService.getCordovaInterface().getActivity().deleteDatabase("webview.db");
                    MtService.getCordovaInterface().getActivity().deleteDatabase("webviewCache.db");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                File appCacheDir = new File(MtService.getCordovaInterface().getActivity().getFilesDir().getAbsolutePath() + "/webcache");

                Logger.i("appCacheDir path=" + appCacheDir.getAbsolutePath());

                File webviewCacheDir = new File(MtService.getCordovaInterface().getActivity().getFilesDir().getAbsolutePath() + "/webviewCache");

                Logger.i("webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

                //删除webview 缓存一些特殊情况
                if (webviewCacheDir.exists()) {
                    deleteFile(webviewCacheDir);
                }

                //删除webview 缓存 缓存目录
                if (appCacheDir.exists()) {
                    deleteFile(appCacheDir);
                }

            }
        });

        return true;
    }


    @Override
    public boolean GotoPageClick(final CordovaInterface cordova, final JSONArray args, CallbackContext callbackContext) {

        runOnUiThread(MtService.getCordovaInterface(), new Runnable() {
            @Override
            public void run() {
                // If the argument is missing, urlBean stays null and nothing is opened.
                Url urlBean=null;
                try {
                    String json = args.getString(0);
                    urlBean = mGson.fromJson(json, Url.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (urlBean!=null) {
                    Logger.i("GotoPageClick url : "+urlBean.url);
                    String baseUrl = null;

                    // A url containing "http" anywhere is used as given. Any other url is appended
                    // to the saved "base_url" with no separator added. Example: base_url "B/" and
                    // url "page/1" give "B/page/1".
                    if (urlBean.url.contains("http")) {
                        baseUrl = urlBean.url;
                    } else {
                        String url = SharedPreferencesUtils.getString("base_url", "");
                        baseUrl = url + urlBean.url;
                    }

                    // Opens a new WebViewActivity with no transition animation. "baseurl" carries
                    // the resolved address and "baseurl2" is always "1".
                    Intent intent = new Intent(cordova.getActivity(), WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("baseurl", baseUrl);
                    intent.putExtra("baseurl2", "1");
                    cordova.getActivity().startActivity(intent);

                }

            }
        });

        return true;
    }

    @Override
    public boolean chooseImage(final CordovaInterface cordova, final JSONArray args, final CallbackContext callbackContext) {

        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {

                try {
                    // This is the same picker flow as getLocalImgData. The reply comes later from
                    // CameraLauncher, or never if the user cancels.
                    showDialog(cordova.getActivity(), args.getJSONObject(0), callbackContext);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        return true;
    }

    @Override
    public boolean changePassword(final CordovaInterface cordova, JSONArray args, CallbackContext callbackContext) {

        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {
                try {
                    // The broadcast is sent before finish(), so it goes out while the activity is
                    // still alive. Any exception is printed, and in that case the activity stays
                    // open.
                    MtService.sendBroadcast(cordova.getActivity(), "changePassword", null, Constants.ACTION_MODIFY_PASSWORD);
                    cordova.getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    @Override
    public boolean copyText(final CordovaInterface cordova, final JSONArray args, CallbackContext callbackContext) {

        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = args.getJSONObject(0);
                    if (jsonObject != null) {
                        // "text" is required; a missing key is printed and nothing is copied.
                        String text = jsonObject.getString("text");
                        ClipDataUtil.chipDataText(cordova.getActivity(), text);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    @Override
    public boolean updateAvatar(final CordovaInterface cordova, final JSONArray args, CallbackContext callbackContext) {

        runOnUiThread(cordova, new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject jsonObject = args.getJSONObject(0);

                    if (jsonObject != null) {
                        // Reading "UpdateHaed" makes that key required even though its value is
                        // not used. Without it getString throws and no broadcast is sent, although
                        // the broadcast carries the whole object as JSON.
                        String updateHaed = jsonObject.getString("UpdateHaed");
                        Logger.i(" JSONObject >> ", jsonObject.toString());
                        MtService.sendBroadcast(cordova.getActivity(), "updateAvatar", jsonObject.toString(), Constants.ACTION_UPDATE_AVATAR);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        return true;
    }

    /**
     * 支付宝支付结果
     *
     * @param json
     * @param callbackContext
     */
    private void doAlipay(String json, final CallbackContext callbackContext) {

        try {
            // Parses the order bean and asks the server for the Alipay order string. Only when the
            // response id is 1 does it start Alipay, with items.toString() as that string.
            AliPayBean aliPayBean = mGson.fromJson(json, AliPayBean.class);

            if (aliPayBean != null) {
                Call<JsonMessage> aliPayInfo = Network.payScan().getAliPayInfo(
                        aliPayBean.AppId,
                        aliPayBean.Body,
                        aliPayBean.OutTradeNo,
                        aliPayBean.TotalAmount,
                        aliPayBean.CallbackUrl,
                        aliPayBean.PassbackParams,
                        aliPayBean.OrderVerify
                );
                aliPayInfo.enqueue(new Callback<JsonMessage>() {

                    @Override
                    public void onResponse(Call<JsonMessage> call, Response<JsonMessage> response) {

                        JsonMessage jsonMessage = response.body();
                        // Retrofit gives a null body for unsuccessful HTTP responses. In that
                        // case, and for any id other than 1, the page gets no reply.
                        if (jsonMessage == null) {
                            return;
                        }
                        if (jsonMessage.id == 1) {
                            String payInfo = jsonMessage.items.toString();
                            PayUtils.getInstance(MtService.getCordovaInterface().getActivity())
                                    .toAliPay(payInfo, new PayUtils.PayListener() {
                                        @Override
                                        public void onPaySuccess() {

                                            // Success, error and cancel all reply through
                                            // callbackContext.success. The page tells them apart
                                            // by the id in the JSON: 1 for success, 0 otherwise.
                                            payResult = new JsonMessage<>(1, "", null, "支付成功", null,
                                                    0, 0, 0);
                                            callbackContext.success(mGson.toJson(payResult));
                                            ToastUtil.showShort("支付成功");
                                        }

                                        @Override
                                        public void onPayError(int error_code, String desc) {
                                            payResult = new JsonMessage<>(0, "", null, "支付失败", null,
                                                    0, 0, 0);
                                            callbackContext.success(mGson.toJson(payResult));
                                            ToastUtil.showShort("支付失败");
                                        }

                                        @Override
                                        public void onPayCancel() {
                                            // Cancel is reported exactly like an error: id 0 with
                                            // the "payment failed" text.
                                            payResult = new JsonMessage<>(0, "", null, "支付失败", null,
                                                    0, 0, 0);
                                            callbackContext.success(mGson.toJson(payResult));
                                            ToastUtil.showShort("支付失败");
                                        }

                                        @Override
                                        public void onUUPay(String resultCode, String resultMsg, String extData) {

                                            // This callback only shows a toast and sends nothing
                                            // to the page.
                                            Toast.makeText(HyControlSdk.getAppContext(), "onUUPay", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonMessage> call, Throwable t) {

                    }
                });

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信支付，只关注支付成功或者失败
     *
     * @param json
     * @param callbackContext
     */
    private void doWeChatPay(String json, final CallbackContext callbackContext) {

        try {
            // The saved openid is read first because the "upgrade" path sends it to the server.
            // The "registry" path does not use it.
            String openid = "";
            String userInfo = SharedPreferencesUtils.getString("wxuserinfo_key", null);
            if (userInfo != null && userInfo.length() > 0) {
                Logger.i("userinfo>>> ", userInfo);
                WxUserInfo wxUserInfo = mGson.fromJson(userInfo, WxUserInfo.class);
                openid = wxUserInfo.openid;
            }

            WeChatPayBean weChatPayBean = mGson.fromJson(json, WeChatPayBean.class);

            if (weChatPayBean != null) {
                String AppId = weChatPayBean.AppId;
                String OutTradeNo = weChatPayBean.OutTradeNo;
                String Body = weChatPayBean.Body;
                String Detail = weChatPayBean.Detail;
                String TradeType = weChatPayBean.TradeType;
                //registry 是注册支付，upgrade 是升级支付
                String isPayType = weChatPayBean.isPayType;
                String OrderVerify = weChatPayBean.OrderVerify;
                String paramJson = "";
                // Chooses the path on isPayType. "registry" sends the order fields as separate
                // parameters, and "upgrade" sends one JSON string. Any other value, including
                // null, does nothing and leaves the page without a reply.
                if ("registry".equals(isPayType)) {
                    //注册支付
                    getWeChatPayInfo(callbackContext, AppId, OutTradeNo, Body, Detail, TradeType, OrderVerify);

                } else if ("upgrade".equals(isPayType)) {
                    //升级支付
                    WeChatPayBean.WeChatPayParam wxPayParam = new WeChatPayBean.WeChatPayParam(AppId, Body, Detail, TradeType, openid);
                    // The upgrade JSON carries AppId, Body, Detail, TradeType and openid.
                    // OutTradeNo and OrderVerify are not sent on this path.
                    paramJson = mGson.toJson(wxPayParam);
                    Logger.d("json>>> " + mGson.toJson(wxPayParam));
                    getWeChatPayInfo2(callbackContext, paramJson);

                }

            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送数据请求微信支付信息
     */
    private void getWeChatPayInfo(final CallbackContext callbackContext, String AppId, String OutTradeNo, String Body, String Detail, String TradeType, String OrderVerify) {

        // The order fields go to the server as individual parameters. The raw body is read as a
        // string and then parsed into WXPayBean.
        Call<ResponseBody> wxPayInfo = Network.payScan().getWeChatPayInfo(
                AppId,
                OutTradeNo,
                Body,
                Detail,
                TradeType,
                OrderVerify
        );

        wxPayInfo.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // ResponseBody.string() consumes the body, so this is the only point where it
                    // can be read.
                    String responseJson = response.body().string();
                    WXPayBean jsonMessage = mGson.fromJson(responseJson, WXPayBean.class);

                    if (responseJson != null) {
                        // id 1 means the server returned signed parameters under data. Any other
                        // id shows the server's messages text as a toast and sends no reply.
                        if (jsonMessage.id == 1) {

                            WXPayBean.Data data = jsonMessage.data;
                            // Passes the six signed fields to PayUtils in this order: appid,
                            // partnerid, prepayid, noncestr, timestamp, sign.
                            PayUtils.getInstance(MtService.getCordovaInterface().getActivity())
                                    .toWxPay(data.appid, data.partnerid, data.prepayid, data.noncestr, data.timestamp,
                                            data.sign, new PayUtils.PayListener() {
                                                @Override
                                                public void onPaySuccess() {

                                                    //支付成功
                                                    payResult = new JsonMessage<>(1, "支付成功", null, new Code(0), null,
                                                            0, 0, 0);
                                                    // On this path only success uses
                                                    // callbackContext.success. Error and cancel use
                                                    // callbackContext.error, so failures reach the
                                                    // page's error callback. Code carries 0 for success,
                                                    // the SDK's error code for errors, or -2 for cancel.
                                                    callbackContext.success(mGson.toJson(payResult));
                                                    Toast.makeText(HyControlSdk.getAppContext(), "支付成功", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onPayError(int error_code, String desc) {
                                                    //失败
                                                    payResult = new JsonMessage<>(0, desc, null, new Code(error_code), null,
                                                            0, 0, 0);
                                                    // The failure reply carries the SDK's description as
                                                    // its message and the SDK's error code in Code.
                                                    callbackContext.error(mGson.toJson(payResult));
                                                    Toast.makeText(HyControlSdk.getAppContext(), desc, Toast.LENGTH_SHORT).show();

                                                }

                                                @Override
                                                public void onPayCancel() {

                                                    //用户取消
                                                    payResult = new JsonMessage<>(0, "支付取消", null, new Code(-2), null,
                                                            0, 0, 0);
                                                    callbackContext.error(mGson.toJson(payResult));
                                                    Toast.makeText(HyControlSdk.getAppContext(), "支付取消", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onUUPay(String resultCode, String resultMsg, String extData) {

                                                }
                                            });
                        } else {

                            Toast.makeText(HyControlSdk.getAppContext(), jsonMessage.messages, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * 升级支付发送数据请求微信支付信息
     */
    private void getWeChatPayInfo2(final CallbackContext callbackContext, final String paramJson) {

        // The upgrade path posts the prepared JSON string. The signed fields come back nested
        // under data.result.
        Call<ResponseBody> wxPayInfo = Network.payScan().getWeChatPayInfo2(paramJson);

        wxPayInfo.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // A null body ends the callback before any read, with no reply to the page.
                    if (response.body() == null) {
                        return;
                    }
                    String responseJson = response.body().string();
                    WXPayBean.UpgradeWXPay jsonMessage = mGson.fromJson(responseJson, WXPayBean.UpgradeWXPay.class);

                    if (responseJson != null) {
                        if (jsonMessage.id == 1) {

                            WXPayBean.UpgradeWXPay.Data.Result result = jsonMessage.data.result;

                            PayUtils.getInstance(MtService.getCordovaInterface().getActivity())
                                    .toWxPay(result.appid, result.partnerid, result.prepayid, result.noncestr, result.timestamp,
                                            result.sign, new PayUtils.PayListener() {
                                                @Override
                                                public void onPaySuccess() {

                                                    //支付成功
                                                    payResult = new JsonMessage<>(1, "支付成功", null, new Code(0), null,
                                                            0, 0, 0);
                                                    callbackContext.success(mGson.toJson(payResult));
                                                    Toast.makeText(HyControlSdk.getAppContext(), "支付成功", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onPayError(int error_code, String desc) {
                                                    //失败
                                                    payResult = new JsonMessage<>(0, desc, null, new Code(error_code), null,
                                                            0, 0, 0);
                                                    // Unlike getWeChatPayInfo, all three outcomes here
                                                    // go through callbackContext.success. The page must
                                                    // check id and Code: 0 means success, -2 means
                                                    // cancel, and any other value is the SDK's error
                                                    // code.
                                                    callbackContext.success(mGson.toJson(payResult));
                                                    Toast.makeText(HyControlSdk.getAppContext(), desc, Toast.LENGTH_SHORT).show();

                                                }

                                                @Override
                                                public void onPayCancel() {

                                                    //用户取消
                                                    payResult = new JsonMessage<>(0, "支付取消", null, new Code(-2), null,
                                                            0, 0, 0);
                                                    callbackContext.success(mGson.toJson(payResult));
                                                    Toast.makeText(HyControlSdk.getAppContext(), "支付取消", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onUUPay(String resultCode, String resultMsg, String extData) {

                                                }
                                            });
                        } else {

                            Toast.makeText(HyControlSdk.getAppContext(), jsonMessage.messages, Toast.LENGTH_SHORT).show();

                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    // Deletes depth-first: children are removed first, so the final delete() finds the directory
    // empty, because File.delete cannot remove a non-empty directory. Return values are ignored,
    // so a child that cannot be removed also leaves its parent in place, with no error raised.
    private void deleteFile(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                    deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                }
            }
            file.delete(); // 删除文件夹
        }
    }

    private void getShareImage(final Activity context, final CallbackContext callbackContext, String json) {

        // Collects images from two sources. base64 entries are decoded straight to files. url
        // entries, array-style entries and the optional imgUrl are downloaded. All resulting files
        // then go to the system share sheet together.
        PicList picList = mGson.fromJson(json, PicList.class);
        String desc = picList.desc;
        final List<PicList.ImagesBean> images = picList.images;
        final List<File> fileList = new ArrayList<>();
        fileList.clear();
        final List<String> urls = new ArrayList<>();
        urls.clear();

        String appDir = FileUtils.getAppDir();
        if (images != null && images.size() > 0) {
            // Only the types "base64" and "url" are handled. Entries of any other type are
            // skipped.
            for (int i = 0; i < images.size(); i++) {
                PicList.ImagesBean imagesBean = images.get(i);


                if (imagesBean.type.equals("base64")) {
                    String data = imagesBean.data.toString();
                    //data 为数组时只取第一张
                    if (data.contains("[") && data.contains("]")) {
                        // After the brackets are stripped, the first comma-separated piece is kept
                        // as a URL to download, not decoded as base64. Example: data "[x.png,
                        // y.png]" becomes "x.png, y.png" and then "x.png".
                        String sub = data.replace("[", "").replace("]", "");
                        Logger.d("image.data>>> " + sub);
                        if (sub.contains(",")) {
                            String[] split = sub.split(",");
                            sub = split[0];
                        }
                        urls.add(sub);
                    } else {
                        // Only the PNG data-URI prefix is removed. Any other prefix stays in the
                        // string passed to the decoder.
                        String base64 = data.replace("data:image/png;base64,", "");

                        Logger.d("image base64>>>>> " + base64);
                        try {
                            // Each file is named by its index under the app dir, so the third
                            // entry becomes "2.png". A failed decode drops that entry and the loop
                            // goes on.
                            File f = FileUtils.Base64ToFile(base64, appDir + i + ".png");

                            fileList.add(f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (imagesBean.type.equals("url")) {
                    urls.add(imagesBean.data.toString());
                }

            }
        }

        String imgUrl = picList.imgUrl;

        if (!TextUtils.isEmpty(imgUrl)) {
            // The stored base_url comes back as an Object, and string concatenation uses its
            // toString. Only the value returned by CookieUtil.getUrlPath is appended after it.
            Object baseUrl = SharedPreferencesUtils.get(context, "base_url", "");

            String urlPath = CookieUtil.getUrlPath(imgUrl);
            String finalImgUrl = baseUrl + urlPath;
            urls.add(finalImgUrl);
        }

        // Only URLs are counted here. If every image was base64, this toast is shown and the
        // decoded files are not shared.
        if (urls.size() == 0) {
            ToastUtil.showShort("没有图片要分享");
            return;
        }

        // DownloadService fetches every URL into the app dir. Its files are appended after the
        // decoded ones, so base64 images come first in the share.
        DownloadService downloadService = new DownloadService(FileUtils.getAppDir(), urls, new DownloadService.DownloadStateListener() {


            @Override
            public void onFinish(final List<File> downloadedFiles) {

                Logger.i("fileList" + fileList.size());
                fileList.addAll(downloadedFiles);
                Logger.i("fileList" + fileList.toString());
                Share2.Builder builder = new Share2.Builder(context)
                        .setContentType("image/*")
                        .setShareFileUri(UriUtils.file2Uri(context, fileList))
                        .setTitle("分享到")
                        .setOnActivityResult(555);

                Share2 share2 = builder.build();
                share2.shareBySystem();

            }

            @Override
            public void onFailed() {

                // Posting to the UI thread keeps the toast there, whatever thread DownloadService
                // calls onFailed from.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort("没有图片要分享");
                    }
                });

            }
        });
        downloadService.startDownload();
    }

    /**
     * 获取微信用户信息
     */
    private void getWXUser(CallbackContext callbackContext) {
        // Ignores its callbackContext and reports through MtService.sendResult. It sends 1 with
        // the parsed WxUserInfo when the saved JSON is non-empty, and -1 otherwise.
        String json = SharedPreferencesUtils.getString("wxuserinfo_key", null);
        if (json != null && json.length() > 0) {

            Logger.i("userinfo" + json);
            MtService.sendResult(1, "获取用户信息成功", mGson.fromJson(json, WxUserInfo.class));
        } else {
            MtService.sendResult(-1, "获取用户信息失败", null);
        }
    }

    private void showDialog(final Context context, final JSONObject jsonObject, final CallbackContext callbackContext) {


        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Builds a bottom sheet that fills the width and wraps its content height, pinned to the
        // bottom edge. The gallery button passes 0 and the camera button passes 1 to
        // CameraLauncher, each followed by a dismiss. Cancel only dismisses, and the page then
        // gets no reply.
        final Dialog dialog = new Dialog(context, R.style.dialog_bottom_sheet_style);
        dialog.setContentView(R.layout.dialog_bottom_sheet);
        Window window = dialog.getWindow();
        //设置dialog宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        //设置dialog居于底部
        window.setGravity(Gravity.BOTTOM);
        dialog.findViewById(R.id.tv_choose_from_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraLauncher.getInstance(context).getLocalImgData(0, jsonObject, callbackContext);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraLauncher.getInstance(context).getLocalImgData(1, jsonObject, callbackContext);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 获取定位信息
     *
     * @param activity 当前 Activity
     */
    private void getLocation(final Activity activity) {

        // On API 23 and later, ACCESS_FINE_LOCATION must be granted at runtime before location is
        // read. Older versions grant it at install, so they read location directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(activity).runtime()
                    .permission("android.permission.ACCESS_FINE_LOCATION")
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Once permission is granted, the first location is converted to
                            // LocationInfo and reported with 1. If the conversion returns null, 0
                            // is reported instead.
                            LocationUtils.getInstance(activity).getLngAndLat(new LocationUtils.OnLocationResultListener() {
                                @Override
                                public void onLocationResult(Location location) {
                                    LocationInfo locationInfo = LocationUtils.getLocation(activity, location);
                                    if (locationInfo != null) {
                                        MtService.sendResult(1, "定位成功", locationInfo);
                                    } else {
                                        MtService.sendResult(0, "定位失败", null);
                                    }
                                }

                                @Override
                                public void OnLocationChange(Location location) {

                                }
                            });
                        }
                    }).onDenied(new Action<List<String>>() {
                // A denial shows only a toast, and no result is sent to the page.
                @Override
                public void onAction(List<String> permissions) {
                    // 这些权限被用户拒绝。
                    ToastUtil.showShort("拒绝了定位");
                }
            }).rationale(new Rationale<List<String>>() {
                @Override
                public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                    // When a rationale would be shown, the request is cancelled after a toast
                    // pointing to settings, so the user is not asked again.
                    ToastUtil.showShort("请到设置中打开定位权限");
                    executor.cancel();
                }
            }).start();
        } else {
            LocationUtils.getInstance(activity).getLngAndLat(new LocationUtils.OnLocationResultListener() {
                @Override
                public void onLocationResult(Location location) {
                    LocationInfo locationInfo = LocationUtils.getLocation(activity, location);
                    if (locationInfo != null) {
                        MtService.sendResult(1, "定位成功", locationInfo);
                    } else {
                        MtService.sendResult(0, "定位失败", null);
                    }
                    // The branch for versions below API 23 removes the listener after the first
                    // result; the granted branch above does not call removeListener.
                    LocationUtils.getInstance(activity).removeListener();
                }

                @Override
                public void OnLocationChange(Location location) {

                }
            });
        }


    }

}
