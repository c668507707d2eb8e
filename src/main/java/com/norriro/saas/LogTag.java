package com.norriro.saas;

import android.util.Log;

/**
 * Log tags by area or developer; each constant writes to android.util.Log under its own name.
 */
public enum LogTag {
    API, CAI_YING, HUYONGFEI, MESSAGE_SYNC, MOMENT, NETWORK, NOTIFICATION, PRIVILEGE, SOCKET_IO,
    WANGJJ, YANGBINGBING, instance;

    public void verbose(String msg) {
        Log.v(name(), String.valueOf(msg));
    }

    public void debug(String msg) {
        Log.d(name(), String.valueOf(msg));
    }

    public void info(String msg) {
        Log.i(name(), String.valueOf(msg));
    }

    public void error(String msg) {
        Log.e(name(), String.valueOf(msg));
    }
}
