package com.selvalio.common.logger;

import android.util.Log;

/**
 * The SDK's logger: writes to logcat the messages at or above LEVEL (an android.util.Log priority).
 */
public final class L {

    public static int LEVEL = Log.INFO;

    private L() {
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LEVEL <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LEVEL <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }
}
