/* Stand-in for the Alipay billing SDK; not the real library. Nothing is charged. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers every payment with {@link #resultStatus}: "6001" (cancelled, unpaid) unless a test sets
 * "9000" (paid) or another status.
 */
public class PayTask {
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * This stub ignores the activity and showLoading and shows no payment screen; the real payV2
     * runs Alipay's payment flow and returns its outcome.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        result.put("memo", "9000".equals(resultStatus) ? "支付成功" : "用户取消");
        return result;
    }
}
