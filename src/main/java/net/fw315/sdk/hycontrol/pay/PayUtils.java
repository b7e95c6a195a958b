package net.fw315.sdk.hycontrol.pay;

import android.app.Activity;

/**
 * Entry point of the payments the pages ask for: Alipay with an order string from the server,
 * WeChat Pay with the prepay fields from the server. Results come to the PayListener on the main
 * thread.
 */
public class PayUtils {
    private final Activity mActivity;

    private PayUtils(Activity activity) {
        mActivity = activity;
    }

    public static PayUtils getInstance(Activity activity) {
        return new PayUtils(activity);
    }

    public void toAliPay(String payInfo, PayListener listener) {
        Alipay.pay(mActivity, payInfo, listener);
    }

    public void toWxPay(String appid, String partnerid, String prepayid, String noncestr, String timestamp,
                        String sign, PayListener listener) {
        WXPay.getInstance(mActivity).startWXPay(appid, partnerid, prepayid, noncestr, timestamp, sign, listener);
    }

    public interface PayListener {
        void onPaySuccess();

        void onPayError(int error_code, String desc);

        void onPayCancel();

        /**
         * UnionPay result; neither Alipay nor WeChat Pay calls it.
         */
        void onUUPay(String resultCode, String resultMsg, String extData);
    }
}
