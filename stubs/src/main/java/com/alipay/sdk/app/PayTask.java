// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a payment service that is not
// rebuilt: payV2 answers unpaid (resultStatus "6001") unless a test calls setAnswerPaid(true),
// then "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next payments are answered as paid. Default unpaid. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * This returns at once with a fixed status, whereas the real SDK blocks while Alipay's payment
     * screen runs.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerPaid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", answerPaid ? "" : "用户中途取消");
        return result;
    }
}
