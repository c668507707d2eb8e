/*
 * Holds an int state next to four constants, 0 to 3. If never set, it reads 0, which equals
 * CONNECTED.
 */
package com.norriro.saas.entities.event;

public class NetworkChangeEvent {
    public static final int CONNECTED = 0;
    public static final int DISCONNECTED = 1;
    public static final int CONNECTING = 2;
    public static final int CONNECTED_AND_SYNCING = 3;

    public int state;
}
