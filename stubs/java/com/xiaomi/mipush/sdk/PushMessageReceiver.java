// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not served by any registry: only the members this
// app calls. There is no push service: a message reaches a receiver through onReceive with an Intent carrying
// MESSAGE_TYPE and the message (KEY_MESSAGE) or command (KEY_COMMAND); messageIntent/commandIntent build one.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String MESSAGE_TYPE = "message_type";
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_COMMAND = "key_command";

    public static final int TYPE_PASS_THROUGH = 1;
    public static final int TYPE_NOTIFICATION_ARRIVED = 2;
    public static final int TYPE_NOTIFICATION_CLICKED = 3;
    public static final int TYPE_COMMAND_RESULT = 4;
    public static final int TYPE_REGISTER_RESULT = 5;

    public static Intent messageIntent(int type, MiPushMessage message) {
        return new Intent().putExtra(MESSAGE_TYPE, type).putExtra(KEY_MESSAGE, message);
    }

    public static Intent commandIntent(int type, MiPushCommandMessage command) {
        return new Intent().putExtra(MESSAGE_TYPE, type).putExtra(KEY_COMMAND, command);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra(MESSAGE_TYPE, 0)) {
            case TYPE_PASS_THROUGH:
                onReceivePassThroughMessage(context, (MiPushMessage) intent.getSerializableExtra(KEY_MESSAGE));
                break;
            case TYPE_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, (MiPushMessage) intent.getSerializableExtra(KEY_MESSAGE));
                break;
            case TYPE_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, (MiPushMessage) intent.getSerializableExtra(KEY_MESSAGE));
                break;
            case TYPE_COMMAND_RESULT:
                onCommandResult(context, (MiPushCommandMessage) intent.getSerializableExtra(KEY_COMMAND));
                break;
            case TYPE_REGISTER_RESULT:
                onReceiveRegisterResult(context, (MiPushCommandMessage) intent.getSerializableExtra(KEY_COMMAND));
                break;
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
