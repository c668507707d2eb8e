/*
 * Holds a NetworkMonitor.ConnectionState, which stays null until a caller assigns it.
 */
package com.norriro.saas.entities.event;

import com.norriro.saas.NetworkMonitor;

public class NetworkStateEvent {
    public NetworkMonitor.ConnectionState state;
}
