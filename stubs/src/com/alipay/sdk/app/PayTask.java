// Stand-in for the Alipay SDK PayTask (not served): a billing stand-in. Every payment answers
// "cancelled" (resultStatus 6001), as when the user leaves the Alipay cashier without paying; only a
// test's own call to setNextPaid makes the next payment answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean nextPaid;

    public PayTask(Activity activity) {
    }

    /** For tests: the next payment succeeds. */
    public static void setNextPaid() {
        nextPaid = true;
    }

    /**
     * Ignores orderInfo and opens no cashier, unlike Alipay's payV2.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (nextPaid) {
            nextPaid = false;
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
