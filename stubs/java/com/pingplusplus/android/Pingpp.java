// Stand-in for the Ping++ payment SDK (com.pingplusplus.android), a billing service not served by any registry:
// only the members this app calls. No payment is ever made: createPayment answers "cancel" (unpaid) to the
// fragment's onActivityResult, the way Ping++'s payment screen returns. Only a test may hand a different
// result, by calling deliverResult itself.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 0x10;

    public static void createPayment(final Fragment fragment, String charge) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(fragment, "cancel");
            }
        });
    }

    /** Returns pay_result ("success", "fail", "cancel", "invalid") to the fragment as the payment screen would. */
    public static void deliverResult(Fragment fragment, String payResult) {
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        data.putExtra("error_msg", "");
        data.putExtra("extra_msg", "");
        fragment.onActivityResult(REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
    }
}
