/*
 * Receives WeChat SDK callbacks for login, shares and invoice card picks, and turns each into
 * results for the hybrid layer. onCreate and onNewIntent hand the incoming intent to the WeChat
 * API, which then calls onResp or onReq. onResp first forwards login codes and share success over
 * local broadcasts. It then maps the error code to an MtService result. A successful login chains
 * auth, a token request and getUserInfo, which stores and reports the user. Most paths finish the
 * activity at once.
 */
package net.fw315.sdk.hycontrol.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import mt.mtcommon.MtService;

import net.fw315.sdk.hycontrol.config.Logger;
import net.fw315.sdk.hycontrol.config.SharedPreferencesUtils;
import net.fw315.sdk.hycontrol.model.WxAccessToken;
import net.fw315.sdk.hycontrol.model.WxUserInfo;
import net.fw315.sdk.hycontrol.net.Network;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.wechat.WeChat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EntryActivity extends Activity implements IWXAPIEventHandler {
  /**
   * Created in onCreate and used only for log output in getUserInfo.
   */
  private Gson mGson;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mGson = new Gson();

    IWXAPI api = WeChat.getWxAPI(this);
    // With a null API nothing is handled and the activity stays open.
    if (api != null) {
      api.registerApp(WeChat.getAppId(this));

      try {
        // When handleIntent reports that it did not handle the intent, the activity closes without
        // any callback.
        if (!api.handleIntent(this.getIntent(), this)) {
          this.finish();
          return;
        }
      } catch (Exception e) {
        e.printStackTrace();
        return;
      }

    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent keeps getIntent in step with the newest callback intent.
    this.setIntent(intent);
    IWXAPI api = WeChat.getWxAPI(this);
    if (api != null) {
      boolean result = api.handleIntent(intent, this);
      Logger.d("handleIntent>>> " + result);
    }

  }

  @Override
  public void onResp(BaseResp resp) {
    Logger.d(
        "onResp errStr = " + resp.errStr + "\n" + "openId = " + resp.openId + "\n" + "getType = "
            + resp.getType() + "\n" + "errCode = " + resp.errCode);
    // the app's login and bind screens (state "wechat_sdk_demo_test") wait for the auth code (none when cancelled)
    // on the local broadcast "code"; a page's login goes on to auth()
    if (resp instanceof SendAuth.Resp && "wechat_sdk_demo_test".equals(((SendAuth.Resp) resp).state)
        && LocalBroadcastManager.getInstance(this)
        .sendBroadcast(new Intent("code").putExtra("code", ((SendAuth.Resp) resp).code))) {
      // This is reached only when sendBroadcast found a receiver for "code". With no receiver
      // registered, the same login response falls through to the switch and is reported through
      // MtService.
      this.finish();
      return;
    }
    // the Dynamic tab reports a share that WeChat answers OK on the local broadcast "share_success"
    if (resp instanceof SendMessageToWX.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
      LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("share_success"));
    }

    // Each branch reports to MtService directly, except a successful login or card pick and a
    // cancel that is not a login.
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        // 用户拒绝授权
        MtService.sendResult(resp.errCode, "用户拒绝授权", null);
        break;
      case BaseResp.ErrCode.ERR_COMM:
        // 一般错误
        MtService.sendResult(resp.errCode, "普通错误", null);
        break;
      case BaseResp.ErrCode.ERR_OK:
        int type = resp.getType();
        switch (type) {
          case ConstantsAPI.COMMAND_SENDAUTH:
            // 登录
            auth(resp);
            break;
          case ConstantsAPI.COMMAND_CHOOSE_CARD_FROM_EX_CARD_PACKAGE:
            //获取发票
            plunckInvoiceData(resp);
            break;
          default:
            MtService.sendResult(1, "操作成功", null);
            break;
        }
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        // 用户取消: a page's login waits for its outcome; a cancelled share answers nothing
        if (resp instanceof SendAuth.Resp) {
          MtService.sendResult(resp.errCode, "用户取消", null);
        }
        break;
      case BaseResp.ErrCode.ERR_SENT_FAILED:
        // 发送失败
        MtService.sendResult(resp.errCode, "发送失败", null);
        break;
      case BaseResp.ErrCode.ERR_UNSUPPORT:
        // 系统不支持
        MtService.sendResult(resp.errCode, "普通错误", null);
        break;
      default:
        MtService.sendResult(resp.errCode, "未知错误", null);
        break;
    }

    // 判断当前的微信appid是否为系统一致
    String appId = WeChat.getAppId(null);
    if (!WeChat.getAppId(this).equals(appId)) {
      WeChat.saveAppId(this, WeChat.getAppId(null));
    }

    // This runs for every response not returned above, including a login whose network requests
    // are still pending. Their callbacks then use the finished activity as context.
    this.finish();
  }

  @Override
  public void onReq(BaseReq req) {
    // Requests from WeChat are not handled; the activity just closes.
    this.finish();
  }

  /**
   * 启动主Activity的方法之一
   */
  protected void startMainActivity() {
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The intent names only the package, with no component or action set.
    intent.setPackage(getApplicationContext().getPackageName());
    getApplicationContext().startActivity(intent);
  }

  /**
   * 授权结果回调
   *
   * @param resp resp
   */
  protected void auth(BaseResp resp) {
    SendAuth.Resp authResp = (SendAuth.Resp) resp;
    Logger.d("WeChat", authResp.toString());
    Logger.d("auth----------");
    String code = authResp.code;
    Logger.i("onResp>>>>  ", "   onResp code received");
    //向服务器获取token
    Network.wxScan().accessToken(WeChat.getAppId(this), WeChat.getSecert(this), code, "authorization_code")
        .enqueue(new Callback<WxAccessToken>() {
          @Override
          public void onResponse(Call<WxAccessToken> call,
                                 Response<WxAccessToken> response) {
            WxAccessToken accessToken = response.body();
            // an error answer (WeChat's errcode, or an HTTP error with no body) has no token
            if (accessToken != null && accessToken.access_token != null) {
              Logger.d("ResponseBody>>: openid = " + accessToken.openid);
              getUserInfo(accessToken.access_token, accessToken.openid);
              // This may repeat the finish already done in onResp. The user-info request continues
              // either way.
              finish();
            } else {
              MtService.sendResult(-1, "获取token失败", null);
            }

          }

          @Override
          public void onFailure(Call<WxAccessToken> call, Throwable t) {
            // A network-level failure shows a toast and reports code -1.
            Toast.makeText(EntryActivity.this, "获取token失败", Toast.LENGTH_SHORT).show();
            MtService.sendResult(-1, "获取token失败", null);
          }
        });
  }

  /**
   * 获取微信发票回调
   *
   * @param resp resp
   */
  protected void plunckInvoiceData(BaseResp resp) {
    CallbackContext callbackContext = MtService.getCurrentCallbackContext();
    ChooseCardFromWXCardPackage.Resp cardResp = (ChooseCardFromWXCardPackage.Resp) resp;
    JSONObject data = new JSONObject();
    try {
      // cardItemList is parsed as JSON array text. If parsing fails, the error is logged and data
      // stays {}, yet success is still called with it.
      data.put("data", new JSONArray(cardResp.cardItemList));
    } catch (JSONException e) {
      Logger.e("WeChat", e.getMessage());
    }
    callbackContext.success(data);
  }

  /**
   * 通过token获取用户信息
   */
  private void getUserInfo(String accessToken, String openId) {
    Network.wxScan().userInfo(accessToken, openId).enqueue(new Callback<WxUserInfo>() {
      @Override
      public void onResponse(Call<WxUserInfo> call,
                             Response<WxUserInfo> response) {
        WxUserInfo wxUserInfo = response.body();
        // an error answer (WeChat's errcode, or an HTTP error with no body) has no user
        if (wxUserInfo == null || wxUserInfo.openid == null) {
          MtService.sendResult(-1, "获取用户信息失败", null);
          return;
        }
        // The user is stored as JSON under wxuserinfo_key, then reported with code 1 and the user
        // object.
        String json = new Gson().toJson(wxUserInfo);
        SharedPreferencesUtils.put(EntryActivity.this, "wxuserinfo_key", json);
        Logger.d("WxUserInfo>>> " + mGson.toJson(wxUserInfo));
        MtService.sendResult(1, "获取用户信息成功", wxUserInfo);
      }

      @Override
      public void onFailure(Call<WxUserInfo> call, Throwable t) {
        // As with the token request, a network failure shows a toast and reports -1.
        Toast.makeText(EntryActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
        MtService.sendResult(-1, "获取用户信息失败", null);
      }
    });
  }
}
