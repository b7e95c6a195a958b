package net.fw315.sdk.hycontrol.pay;

import android.app.Activity;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay through the WeChat OpenSDK. WeChat answers at the app's wxapi.WXPayEntryActivity,
 * an alias of EntryActivity, which replies to the page.
 */
public class WXPay {
    private static WXPay sInstance;

    private final IWXAPI mWxApi;

    private WXPay(Activity activity) {
        mWxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), null);
    }

    public static synchronized WXPay getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new WXPay(activity);
        }
        return sInstance;
    }

    /**
     * Whether WeChat is installed and new enough to pay.
     */
    public boolean checkWx() {
        return mWxApi.isWXAppInstalled() && mWxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    void startWXPay(String appid, String partnerid, String prepayid, String noncestr, String timestamp,
                    String sign, PayUtils.PayListener listener) {
        if (!checkWx()) {
            listener.onPayError(BaseResp.ErrCode.ERR_UNSUPPORT, "未安装微信或者微信版本过低");
            return;
        }
        mWxApi.registerApp(appid);
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        mWxApi.sendReq(req);
    }
}
