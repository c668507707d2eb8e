// Stand-in for the Huawei push agent (com.huawei.android.pushagent), not served by any registry: only the
// members this app calls. There is no push service: onReceive dispatches by action, so a test hands a token,
// a message or a notification click to a receiver with an Intent (the extras go along as the Bundle).
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.Charset;

public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.huawei.android.push.intent.CLICK";
    /** byte[] extras of the token and message intents. */
    public static final String DEVICE_TOKEN = "device_token";
    public static final String MSG_DATA = "msg_data";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_TOKEN.equals(intent.getAction())) {
            byte[] token = intent.getByteArrayExtra(DEVICE_TOKEN);
            onToken(context, token == null ? null : new String(token, Charset.forName("UTF-8")), extras);
        } else if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onPushMsg(context, intent.getByteArrayExtra(MSG_DATA), extras);
        } else if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
