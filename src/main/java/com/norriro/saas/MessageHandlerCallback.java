/*
 * Adapts the service's message handling to a Handler.Callback: one shared, stateless instance
 * passes every message to MyService.handleServiceMessage and returns its result.
 */
package com.norriro.saas;

import android.os.Handler;
import android.os.Message;

final class MessageHandlerCallback implements Handler.Callback {
    private static final MessageHandlerCallback instance = new MessageHandlerCallback();

    private MessageHandlerCallback() {
    }

    public static Handler.Callback getInstance() {
        return instance;
    }

    @Override
    public boolean handleMessage(Message message) {
        return MyService.handleServiceMessage(message);
    }
}
