package com.norriro.saas;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.norriro.saas.entities.event.NetworkStateEvent;

/**
 * Background service started by MainActivity. It follows the network monitor and posts each new
 * connection state on the bus as a NetworkStateEvent.
 */
public class MyService extends Service {

    static final int MSG_NETWORK_CHANGED = 1;

    private final Handler handler = new Handler(MessageHandlerCallback.getInstance());

    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.getInstance().getNetworkMonitor().registerTarget(handler, MSG_NETWORK_CHANGED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static boolean handleServiceMessage(Message message) {
        if (message.what == MSG_NETWORK_CHANGED) {
            NetworkStateEvent event = new NetworkStateEvent();
            event.state = MyApplication.getInstance().getNetworkMonitor().getState();
            MyApplication.bus().post(event);
            return true;
        }
        return false;
    }
}
