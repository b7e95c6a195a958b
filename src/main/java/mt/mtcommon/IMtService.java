/*
 * Lists the native operations a Cordova-hosted web page can call, covering cache, location,
 * navigation bar, sharing, payment, images, voice recording, login and logout. Most take the JSON
 * argument array from the web side and send their result back through the CallbackContext. The
 * ones that need the host activity or plugin environment also take a CordovaInterface. Apart from
 * scanQRCode, each returns a boolean, as Cordova plugin handlers do.
 */
package mt.mtcommon;

import android.content.Context;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaResourceApi;
import org.json.JSONArray;

public interface IMtService {

    boolean clearWebCache(JSONArray args, CallbackContext callbackContext);

    boolean getLocation(JSONArray args, CallbackContext callbackContext);

    boolean GoTo(JSONArray args, CallbackContext callbackContext);

    /**
     * CordovaInterface gives access to the host activity and thread pool for operations that start
     * activities or work off the web thread.
     */
    boolean shareImg(CordovaInterface cordova, JSONArray args, CallbackContext callbackContext);

    boolean logout(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean getWXUser(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean WeChatPay(JSONArray args, CallbackContext callbackContext);

    boolean getIds(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean AliPay(JSONArray args, CallbackContext callbackContext);

    boolean openTopNav(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean GotoPageClick(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean Reload(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean changePassword(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean updateAvatar(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean ShareImage(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean ShareLink(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    /**
     * Takes a Context and no arguments, so it can be called from outside a Cordova plugin.
     */
    boolean WeChatLogout(Context context,CallbackContext callbackContext);

    boolean copyText(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean closeTopNav(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    /**
     * Returns nothing, unlike the others; any result is reported only through the callback
     * context.
     */
    void scanQRCode(CordovaInterface cordova, JSONArray args, CallbackContext callbackContext);

    /**
     * Takes raw JSON text instead of an argument array, so the caller must pull the string out of
     * the arguments first.
     */
    boolean setNavLeftInfo(CordovaInterface cordova,String json, CallbackContext callbackContext);

    boolean setNavRightInfo(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean setNavTitle(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean setNavColor(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean chooseImage(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean previewImage(JSONArray args, CallbackContext callbackContext);

    boolean uploadImage(JSONArray args, CallbackContext callbackContext);

    boolean downloadImage(JSONArray args, CallbackContext callbackContext);

    boolean getLocalImgData(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean getNetworkType(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean payAppIsInstallation(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    /**
     * Also takes the resource API, which a recording can use to resolve or open file URIs.
     */
    boolean startRecord(CordovaInterface cordova, CordovaResourceApi resourceApi, JSONArray args, CallbackContext callbackContext);

    /**
     * The action name is passed in with the arguments, so one implementation can tell which call
     * it is serving.
     */
    boolean onVoiceRecordEnd(CordovaInterface cordova,String action, JSONArray args, CallbackContext callbackContext);

    boolean stopRecord(CordovaInterface cordova,String action, JSONArray args, CallbackContext callbackContext);

    boolean playVoice(JSONArray args, CallbackContext callbackContext);

    boolean onVoicePlayEnd(JSONArray args, CallbackContext callbackContext);

    boolean pauseVoice(JSONArray args, CallbackContext callbackContext);

    boolean uploadVoice(JSONArray args, CallbackContext callbackContext);

    boolean downloadVoice(JSONArray args, CallbackContext callbackContext);

    boolean translateVoice(JSONArray args, CallbackContext callbackContext);

    boolean gotoNativePage(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean exitCordovaBrowser(CordovaInterface cordova,JSONArray args, CallbackContext callbackContext);

    boolean coolMethod(JSONArray args, CallbackContext callbackContext);

    boolean WeChatLogin(CordovaInterface cordova, CallbackContext callbackContext);

    boolean runningStatistics(JSONArray args, CallbackContext callbackContext);



}
