// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service: the real SDK hands the order to the
// Alipay app or Alipay's servers, which can't be had here. Only the members this app calls. No payment is ever made:
// pay answers "6001" (the user cancelled), the way the SDK answers when the payment is left; only a test's own call
// (answerNextPay) may make the next one answer otherwise, e.g. "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the result status the next pay answers. */
    public static synchronized void answerNextPay(String resultStatus) {
        nextStatus = resultStatus;
    }

    /** Blocks as the SDK does, and answers in its result form: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextStatus == null ? "6001" : nextStatus;
            nextStatus = null;
        }
        if (orderInfo == null || orderInfo.isEmpty()) {
            status = "4000";
        }
        return "resultStatus={" + status + "};memo={};result={" + ("9000".equals(status) ? orderInfo : "") + "}";
    }
}
