/*
 * Tracks device connectivity by listening for the platform connectivity-change broadcast and
 * passes each change on to interested handlers. register must be called first with a Context; it
 * installs the inner receiver once and sets the registered flag that the receiver checks before
 * acting. Each matching broadcast posts a NetworkEvent on the application bus and updates the
 * shared state that getState reads. It also records the broadcast extras for logging and sends
 * each registered Handler the message code given to registerTarget.
 */
package com.norriro.saas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.norriro.saas.entities.event.NetworkEvent;

import java.util.HashMap;

public class NetworkMonitor {

    private Context appContext;
    private boolean registered;
    /**
     * Maps each target handler to the what-code it receives; registering the same handler again
     * replaces its code, so a handler gets one message per change.
     */
    private HashMap<Handler, Integer> targets = new HashMap<Handler, Integer>();
    /**
     * Stays UNKNOWN until the first connectivity broadcast arrives after register.
     */
    private ConnectionState state = ConnectionState.UNKNOWN;
    private ConnectivityReceiver receiver = new ConnectivityReceiver();
    private NetworkInfo networkInfo;
    private NetworkInfo otherNetworkInfo;
    private String reason;
    private boolean failover;

    public synchronized void register(Context context) {
        // Guards against registering the receiver twice; repeated calls keep the first context.
        if (registered == false) {
            this.appContext = context;
            IntentFilter f = new IntentFilter();
            f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, f);
            registered = true;
        }
    }

    public void registerTarget(Handler target, int msg) {
        targets.put(target, msg);
    }

    public ConnectionState getState() {
        return state;
    }

    public enum ConnectionState {UNKNOWN, CONNECTED, NOT_CONNECTED}

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast is acted on only when its action matches and register has run; anything
            // else is only logged.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && registered) {
                MyApplication.bus().post(new NetworkEvent());
                boolean noConn = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                        false);

                // NOT_CONNECTED is the only state posted on the bus, together with a user prompt;
                // CONNECTED is set without any event.
                if (noConn) {
                    state = ConnectionState.NOT_CONNECTED;
                    MyApplication.st(R.string.network_disconnect_prompt);
                    MyApplication.bus().post(state);
                } else {
                    state = ConnectionState.CONNECTED;
                }

                networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                otherNetworkInfo = intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
                reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
                failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
                LogTag.NETWORK.error("onReceive(): mNetworkInfo=" + networkInfo
                        + " mOtherNetworkInfo = "
                        + (otherNetworkInfo == null ? "[none]" : otherNetworkInfo + " noConn="
                        + noConn) + " mState=" + state.toString());
                // every registered handler gets its message code on each connectivity change
                for (Handler t : targets.keySet()) {
                    Message message = Message.obtain(t, targets.get(t));
                    t.sendMessage(message);
                }

            } else {
                LogTag.NETWORK.debug("onReceived() called with " + state.toString() + " and "
                        + intent);
            }
        }
    }

}
