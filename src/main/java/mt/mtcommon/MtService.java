/*
 * Bridges JavaScript calls from a Cordova web view to native features by routing each action name
 * to an IMtService implementation created in initialize. execute stores the latest arguments,
 * callback and action in fields, and later callbacks read them: permission results, activity
 * results and the static sendResult helper all answer the most recent call. QR scanning uses
 * request code 13 both for the camera permission request and for the scanner's activity result, so
 * the scan can resume after permission is granted. Connectivity broadcasts are turned into
 * "networkType" messages posted to the web view. Static helpers send in-app broadcasts that tell
 * the hybrid screens about navigation, logout and WeChat logout.
 */
package mt.mtcommon;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.zxing.util.CodeUtils;

import net.fw315.sdk.hycontrol.config.Constants;
import net.fw315.sdk.hycontrol.config.Logger;
import net.fw315.sdk.hycontrol.config.NetworkManager;
import net.fw315.sdk.hycontrol.config.SharedPreferencesUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.apache.cordova.camera.CameraLauncher;
import org.apache.cordova.media.AudioHandler;
import org.apache.cordova.uuid.UniqueDeviceID;
import org.apache.cordova.wechat.WeChat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that dispatches JavaScript calls to the native service implementation.
 */
public class MtService extends CordovaPlugin {
	private static final String TAG = "MtService";

	/**
	 * Static and assigned in initialize, so the static postMessage and getCordovaWebView can reach
	 * the last initialized web view.
	 */
	public static CordovaWebView mWebView;

	/**
	 * Overwritten by every execute call and by onRestoreStateForActivityResult, so sendResult
	 * always answers the most recent JavaScript call, not necessarily the one that started a scan.
	 */
	private static CallbackContext mCallbackContext;

	private static CordovaInterface cordovaInterface;

	/**
	 * Set to the current time in milliseconds by startRecord and handed to stopRecord and
	 * onVoiceRecordEnd so both refer to the same recording; null until the first startRecord.
	 */
	private String recordId;
	/**
	 * Points at the last instance whose initialize ran.
	 */
	public static MtService mtService;

	private IMtService iMtService = null;

	private ConnectivityManager sockMan;

	/**
	 * Only the camera permission; hasPermission checks this list and requestPermissions asks for
	 * it.
	 */
	private String[] permissions = { Manifest.permission.CAMERA };

	/**
	 * Kept so scanQRCode can be rerun with the original arguments once the camera permission is
	 * granted.
	 */
	private JSONArray requestArgs;

	/**
	 * Read by onRequestPermissionResult to choose which handler gets the permission result, so
	 * execute must run before any permission callback.
	 */
	private String action;

	private Gson mGson;

	/**
	 * First argument of the latest call as a string; only setNavLeftInfo reads it, and it keeps
	 * the previous value when a call has no arguments or the read fails.
	 */
	private String json = "";


	/**
	 * Initializes the plugin and registers the network change receiver.
	 */
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		cordovaInterface = cordova;
		mWebView = webView;

		Logger.d(TAG, "plugin initialized.");

		iMtService = new MtServiceImpl();
		mtService = this;

		mGson = new Gson();
		// WeChat's API is initialized with the activity before any WeChat action can be
		// dispatched.
		WeChat.initWXAPI(cordova.getActivity());

		/**
		 * 注册网络改变广播
		 */
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The null check keeps a second initialize from registering another receiver; onDestroy
		// sets the field back to null so a later initialize registers again.
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					sockMan = (ConnectivityManager) cordova.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
					if(webView!=null){
						// On each connectivity change the current network type is worked out and
						// posted to the page under the id "networkType".
						String networkType = NetworkManager.getNetType(cordova.getActivity());
						webView.postMessage("networkType", networkType);
					}
				}
			};
			webView.getContext().registerReceiver(receiver, intentFilter);
		}

	}

	/**
	 * Executes the request.
	 *
	 * @param action          The action to execute.
	 * @param args            The exec() arguments.
	 * @param callbackContext The callback context used when calling back into Cordova.
	 * @return Whether the action was valid.
	 */
	@Override
	public boolean execute(final String action, JSONArray args, CallbackContext callbackContext) {
		// Per-call state is saved before dispatch because permission and activity results arrive
		// later and need these values.
		requestArgs = args;
		mCallbackContext=callbackContext;
        this.action=action;
		Logger.i("Callback ID", callbackContext.getCallbackId());
		Logger.i("action", action);
		if (args != null && args.length() > 0) {
			try {
				Logger.i("JSONArray args",args.toString());
				// Only the first argument is read; a JSONException is printed and leaves json
				// unchanged.
				json = args.getString(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Actions are matched exactly and case-sensitively, e.g. "UpdateHaed" goes to updateAvatar
		// and "CopyText" to copyText; each branch returns the implementation's own boolean.
		if ("shareImg".equals(action)) {
			return iMtService.shareImg(cordova,args, callbackContext);
		}else if ("ShareImage".equals(action)) {
			return iMtService.ShareImage(cordova,args, callbackContext);
		}else if ("setNavLeftInfo".equals(action)) {
			// Unlike the other navigation actions, setNavLeftInfo gets the extracted
			// first-argument string instead of the whole array.
			return iMtService.setNavLeftInfo(cordova,json, callbackContext);
		} else if ("setNavRightInfo".equals(action)) {
			return iMtService.setNavRightInfo(cordova,args, callbackContext);
		} else if ("closeTopNav".equals(action)) {
			return iMtService.closeTopNav(cordova,args, callbackContext);
		} else if ("openTopNav".equals(action)) {
			return iMtService.openTopNav(cordova,args, callbackContext);
		} else if ("setNavColor".equals(action)) {
			return iMtService.setNavColor(cordova,args, callbackContext);
		} else if ("setNavTitle".equals(action)) {
			return iMtService.setNavTitle(cordova,args, callbackContext);
		} else if ("getWXUser".equals(action)) {
			return iMtService.getWXUser(cordova,args, callbackContext);
		} else if ("scanQRCode".equals(action)) {
			// With the camera granted the scan starts now; otherwise permission is requested with
			// code 13 and onRequestPermissionResult restarts the scan. True is returned in both
			// cases so the callback stays pending.
			if (hasPermission()) {
				iMtService.scanQRCode(cordova,args, callbackContext);
			}else{
				requestPermissions(13);
			}
            return true;
		} else if ("ShareLink".equals(action)) {
			return iMtService.ShareLink(cordova,args, callbackContext);
		} else if ("GoTo".equals(action)) {
			return iMtService.GoTo(args, callbackContext);
		} else if ("Reload".equals(action)) {
			return iMtService.Reload(cordova,args, callbackContext);
		} else if ("getIds".equals(action)) {
			return iMtService.getIds(cordova,args, callbackContext);
		} else if ("exitCordovaBrowser".equals(action)) {
			return iMtService.exitCordovaBrowser(cordova,args, callbackContext);
		} else if ("logout".equals(action)) {
			return iMtService.logout(cordova,args, callbackContext);
		} else if ("gotoNativePage".equals(action)) {
			return iMtService.gotoNativePage(cordova,args, callbackContext);
		} else if ("previewImage".equals(action)) {
			return iMtService.previewImage(args, callbackContext);
		} else if ("uploadImage".equals(action)) {
			return iMtService.uploadImage(args, callbackContext);
		} else if ("downloadImage".equals(action)) {
			return iMtService.downloadImage(args, callbackContext);
		} else if ("getLocalImgData".equals(action)) {
			return iMtService.getLocalImgData(cordova,args, callbackContext);
		} else if ("startRecord".equals(action)) {
			// A fresh id per recording, e.g. "1700000000000", which the stop and end actions
			// reuse.
			recordId = System.currentTimeMillis() + "";
			return iMtService.startRecord(cordova,webView.getResourceApi(),args, callbackContext);
		} else if ("stopRecord".equals(action)) {
			return iMtService.stopRecord(cordova,recordId,args, callbackContext);
		} else if ("onVoiceRecordEnd".equals(action)) {
			return iMtService.onVoiceRecordEnd(cordova,recordId,args, callbackContext);
		} else if ("playVoice".equals(action)) {
			return iMtService.playVoice(args, callbackContext);
		} else if ("pauseVoice".equals(action)) {
			return iMtService.pauseVoice(args, callbackContext);
		} else if ("onVoicePlayEnd".equals(action)) {
			return iMtService.onVoicePlayEnd(args, callbackContext);
		} else if ("uploadVoice".equals(action)) {
			return iMtService.uploadVoice(args, callbackContext);
		} else if ("downloadVoice".equals(action)) {
			return iMtService.downloadVoice(args, callbackContext);
		} else if ("translateVoice".equals(action)) {
			return iMtService.translateVoice(args, callbackContext);
		} else if ("getLocation".equals(action)) {
			return iMtService.getLocation(args, callbackContext);
		} else if ("getNetworkType".equals(action)) {
			return iMtService.getNetworkType(cordova,args, callbackContext);
		} else if ("runningStatistics".equals(action)) {
			return iMtService.runningStatistics(args, callbackContext);
		} else if ("payAppIsInstallation".equals(action)) {
			return iMtService.payAppIsInstallation(cordova,args, callbackContext);
		} else if ("WeChatPay".equals(action)) {
			return iMtService.WeChatPay(args, callbackContext);
		} else if ("AliPay".equals(action)) {
			return iMtService.AliPay(args, callbackContext);
		} else if ("coolMethod".equals(action)) {
			return iMtService.coolMethod(args, callbackContext);
		} else if ("WeChatLogout".equals(action)) {
			return iMtService.WeChatLogout(cordova.getActivity(), callbackContext);
		} else if ("WeChatLogin".equals(action)) {
			return iMtService.WeChatLogin(cordova,callbackContext);
		} else if ("clearWebCache".equals(action)) {
			return iMtService.clearWebCache(args, callbackContext);
		} else if ("GotoPageClick".equals(action)) {
			return iMtService.GotoPageClick(cordova,args, callbackContext);
		}else if ("chooseImage".equals(action)) {
			return iMtService.chooseImage(cordova,args, callbackContext);
		}else if ("changePassword".equals(action)) {
			return iMtService.changePassword(cordova,args, callbackContext);
		}else if ("CopyText".equals(action)) {
			return iMtService.copyText(cordova,args, callbackContext);
		}else if ("UpdateHaed".equals(action)) {
			return iMtService.updateAvatar(cordova,args, callbackContext);
		}
		// Returning false tells Cordova the action name is unknown.
		return false;
	}


	/**
	 * 把返回结果传给H5
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger.d("requestCode", requestCode + "");
		// Scan results are handled only when there is an intent and a callback to answer.
		if (intent != null && mCallbackContext != null) {
			// needResult defaults to 0; 1 post-processes the scanned text with CodeUtils, 0
			// returns it unchanged, and any other value sends no reply.
			int needResult = intent.getIntExtra("needResult", 0);
			// The scan type is read but its value is discarded.
			intent.getIntExtra("scanType", 0);
			switch (requestCode) {
				case 13:
					if (resultCode == Activity.RESULT_OK) {
						String scanResult = intent.getStringExtra("SCAN_RESULT");
						Logger.i("before handle scan result ", scanResult);
						if (!TextUtils.isEmpty(scanResult)) {
							if (needResult == 1) {
								scanResult = CodeUtils.handleCodeString(scanResult);
								Logger.i("after handle scan result", scanResult);
								sendResult(1, scanResult, scanResult);
							} else if (needResult == 0) {
								sendResult(1, scanResult, scanResult);
							}
						} else {
							// A successful scan with empty text is reported to the page as a
							// failure.
							sendResult(0, "扫描失败", null);
						}
					} else if (resultCode == Activity.RESULT_CANCELED) {
						sendResult(0, "扫描失败", null);
					}
					break;
			}
		} else if (requestCode == 13 && resultCode == Activity.RESULT_CANCELED) {
			// Backing out of the scanner returns no intent; the scan still gets its failure reply.
			sendResult(0, "扫描失败", null);
		}
		// Every activity result, including code 13, is also passed to CameraLauncher and
		// UniqueDeviceID, whatever the action was.
		CameraLauncher.getInstance(cordova.getActivity()).onActivityResult(requestCode, resultCode, intent);
		UniqueDeviceID.getInstance().onRequestPermissionResult(requestCode, resultCode, intent);
	}


	//把消息转交给音频插件处理
	@Override
	public Object onMessage(String id, Object data) {
		// Every message sent to this plugin is handed to the audio handler; returning null leaves
		// the message's handling to Cordova.
		AudioHandler.getInstance(cordova.getActivity()).onMessage(id, data);
		return null;
	}


	@Override
	public void onReset() {
		// A web view reset stops the audio handler through its onDestroy.
		AudioHandler.getInstance(cordova.getActivity()).onDestroy();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering can throw if the receiver is no longer registered; the error is logged and
		// the field is still cleared in finally.
		if (receiver != null) {
            try {
                webView.getContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                Logger.e("Error unregistering network receiver: " + e.getMessage());
            } finally {
                receiver = null;
            }
        }
	}

	public boolean hasPermission() {
		// True only when every listed permission is granted; an empty list would give true.
		for (String p : permissions) {
			if (!PermissionHelper.hasPermission(this, p)) {
				return false;
			}
		}
		return true;
	}

	public void requestPermissions(int requestCode) {
		PermissionHelper.requestPermissions(this, requestCode, permissions);
	}

	/**
	 * processes the result of permission request
	 *
	 *
	 * @param requestCode  		requestCode
	 * @param permissions     	the requested permissions
	 * @param grantResults      PERMISSION_GRANTED - user has allowed this permission
	 *                          PERMISSION_DENIED - user has denied this permission
	 */
	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		// Depends on the action of the latest execute call, not on the request code alone.
		if(action.equals("scanQRCode")){
			PluginResult result;
			// One denial is enough to fail the call with ILLEGAL_ACCESS_EXCEPTION; an empty
			// grantResults array counts as no denial, so the scan goes ahead.
			for (int r : grantResults) {
				if (r == PackageManager.PERMISSION_DENIED) {
					Logger.d("onRequestPermissionResult", "Permission Denied!");
					result = new PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION);
					this.mCallbackContext.sendPluginResult(result);
					return;
				}
			}
			// Only code 13 restarts the scan, using the arguments and callback stored by execute.
			if (requestCode == 13) {
				iMtService.scanQRCode(cordova,requestArgs, mCallbackContext);
			}
		}else if(action.equals("getLocalImgData") || action.equals("chooseImage")){
			// Camera-based image actions hand their permission results to CameraLauncher, and
			// startRecord hands its results to AudioHandler below.
			CameraLauncher.getInstance(cordova.getActivity()).onCameraPermissionResult(requestCode,permissions,grantResults);
		}else if(action.equals("startRecord")){
			AudioHandler.getInstance(cordova.getActivity()).onAudioPermissionResult(requestCode,permissions,grantResults);
		}
	}

	@Override
	public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
		// After the activity is recreated, the restored callback becomes the target for
		// sendResult.
		this.mCallbackContext = callbackContext;
	}


	/**
	 * 发送广播，通知混合界面
	 * @param act 发送广播的Activity
	 * @param name 完成调用的方法名称
	 * @param extraData 返回的数据
	 * @param action 广播的action
	 */
	public static void sendBroadcast(Activity act, String name, String extraData, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("name", name);
		intent.putExtra("extraData", extraData);
		// Restricting the broadcast to this app's package means only its own receivers get name
		// and extraData.
		intent.setPackage(act.getPackageName());
		act.getApplicationContext().sendBroadcast(intent);
		Logger.i("sendBroadcast action", action);
	}
	/**
	 * 发送广播，通知混合界面返回到首页
	 * @param act 发送广播并关闭的Activity
	 */
	public static void sendBroadcastHomeBack(Activity act) {
		Intent intent = new Intent();
		intent.setAction(Constants.ACTION_GOTO_HOME_BACK);
		intent.putExtra("name", "gotoHomeBack");
		intent.setPackage(act.getPackageName());
		act.getApplicationContext().sendBroadcast(intent);
		// The calling activity is closed right after the home-back broadcast is sent.
		act.finish();
		Logger.i("发送回首页广播成功");
	}

	/**
	 * 发送跳转到原生页面广播，通知混合界面
	 * @param context
	 */
	public void gotoNative(Context context, JSONObject jsonObj) {
		Intent intent = new Intent();
		// The action is a literal string here, while the other broadcasts use Constants values.
		intent.setAction("net.hy315.hycontrol.gotoNativePage");
		intent.putExtra("name", "gotoNativePage");
		intent.putExtra("JSONObject", jsonObj.toString());
		intent.setPackage(cordova.getActivity().getPackageName());
		context.getApplicationContext().sendBroadcast(intent);
		Logger.i("发送跳转原生页面广播成功");
	}


	/**
	 * Package-private receiver shared by initialize, which registers it, and onDestroy, which
	 * unregisters it.
	 */
	BroadcastReceiver receiver;

	/**
	 * 发送退出登录广播，通知混合界面
	 */
	public void logoutSuccess() {
		// The stored cookie and manager-user view are blanked and "nuv" is set to "1" before the
		// logout broadcast.
		SharedPreferencesUtils.put(cordova.getActivity(), Constants.COOKIE, "");
		SharedPreferencesUtils.put(cordova.getActivity(),Constants.MANAGER_USER_VIEW,"");
		SharedPreferencesUtils.putString("nuv","1");
		Intent intent = new Intent();
		intent.setAction(Constants.ACTION_LOGOUT);
		intent.putExtra("name", "logout");
		intent.setPackage(cordova.getActivity().getPackageName());
		cordova.getActivity().getApplicationContext().sendBroadcast(intent);
		// The Cordova activity is finished after the logout broadcast.
		cordova.getActivity().finish();
		Logger.i("发送退出登录广播");
	}

	/**微信退出登录广播
	 * @param context
	 */
	public void weChatLogout(Context context) {
		// The saved WeChat user info is removed before the WeChat logout broadcast.
		SharedPreferencesUtils.remove("wxuserinfo_key");
		Intent intent = new Intent();
		intent.setAction(Constants.ACTION_WECHAT_LOGOUT);
		intent.putExtra("name", "WeChatLogout");
		intent.setPackage(cordova.getActivity().getPackageName());
		context.getApplicationContext().sendBroadcast(intent);
		Logger.i("发送微信退出登录广播");
	}

	/**
	 * 获取当前CallbackContext
	 *
	 * @return CallbackContext
	 */
	public static CallbackContext getCurrentCallbackContext() {
		// Returns the callback from the latest execute or state restore; null before any call.
		return mCallbackContext;
	}

	public static CordovaInterface getCordovaInterface() {
		// Null until initialize has run.
		return cordovaInterface;
	}

	public static CordovaWebView getCordovaWebView() {
		return mWebView;
	}

	/**
	 * 向H5发送响应结果
	 * @param status  结果成功或失败
	 * @param msg   结果描述
	 * @param object 数据
	 */
	public static void sendResult(int status, String msg, Object object) {
		Gson gson = new Gson();
		// Only status, msg and the data object vary; the other constructor arguments are fixed.
		// The message is built and logged even when there is no callback to send it to.
		String jsonMessage = gson.toJson(new JsonMessage(status, msg, null, object, null, 1, 1, 1));
		Logger.i("jsonMessage" + jsonMessage);
		if (mCallbackContext == null) {
			return;
		}
		// Status 1 goes to success and any other value to error, e.g. sendResult(0, "扫描失败", null)
		// sends the JSON through the error callback.
		if (status == 1) {
			mCallbackContext.success(jsonMessage);
		} else {
			mCallbackContext.error(jsonMessage);
		}
	}

	/**
	 * 向WebView发送消息
	 * @param id
	 * @param data
	 */
	public static void postMessage(String id, Object data) {
		// Before initialize there is no web view, and the message is dropped.
		if (mWebView != null) {
			mWebView.postMessage(id, data);
		}
	}
}
