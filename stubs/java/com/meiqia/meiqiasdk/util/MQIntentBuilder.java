// Stand-in for the Meiqia customer-service SDK (com.meiqia.meiqiasdk), not served by any registry: only the
// members this app calls. The built Intent opens the device's share/send chooser addressed to customer service,
// carrying the client info as extras (the Meiqia chat screen itself is not available).
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class MQIntentBuilder {

    public static final String CLIENT_INFO = "clientInfo";

    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
    }

    public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
        intent.putExtra(CLIENT_INFO, clientInfo);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : clientInfo.entrySet()) {
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        return this;
    }

    public Intent build() {
        return intent;
    }
}
