// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served), a billing service that is
// not rebuilt here: every payment answers unpaid, as when the user leaves the cashier.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /**
     * The activity is ignored here; the SDK's PayTask uses it to show its cashier.
     */
    public PayTask(Activity activity) {
    }

    /** Pays the order string; the answer is always "6001", not paid. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
