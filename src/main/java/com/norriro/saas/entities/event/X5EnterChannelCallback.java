/*
 * Carries a single int result code, set at construction.
 */
package com.norriro.saas.entities.event;

public class X5EnterChannelCallback {
    public int result;

    public X5EnterChannelCallback(int result) {
        this.result = result;
    }
}
