package net.fw315.sdk.hycontrol.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class Alipay {
    /**
     * Alipay result codes (resultStatus).
     */
    private static final String SUCCESS = "9000";
    private static final String CANCEL = "6001";

    /**
     * Whether an app handles Alipay's alipays:// scheme.
     */
    public static boolean checkAliPayInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Runs the Alipay SDK's payment off the main thread (it blocks until the user is done) and
     * reports "9000" as success, "6001" as cancel and any other status as an error with that code.
     */
    static void pay(final Activity activity, final String payInfo, final PayUtils.PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        if (SUCCESS.equals(status)) {
                            listener.onPaySuccess();
                        } else if (CANCEL.equals(status)) {
                            listener.onPayCancel();
                        } else {
                            listener.onPayError(Integer.parseInt(status), result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }
}
