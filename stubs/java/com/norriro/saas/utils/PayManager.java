// Stand-in for the app's payment manager (Alipay's SDK and WeChat Pay), a billing service not served
// by any registry: only the members this app calls (X5JSBridge.payforbyNative). No payment is ever
// made: every order answers unpaid, the way the payment screens answer when the user cancels.
package com.norriro.saas.utils;

import android.content.Context;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;

public class PayManager {

    private static PayManager instance;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /** Pays orderInfo with Alipay: answers "payment cancelled". */
    public void payWithAlipay(Context context, String orderInfo) {
        MyApplication.st(R.string.text_67);
    }

    /** Pays orderInfo with WeChat Pay: answers "payment cancelled". */
    public void payWithWechat(Context context, String orderInfo) {
        MyApplication.st(R.string.text_67);
    }
}
