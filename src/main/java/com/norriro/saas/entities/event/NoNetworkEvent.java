/*
 * Field-less marker class that conveys everything through its type alone.
 */
package com.norriro.saas.entities.event;

public class NoNetworkEvent {

    public NoNetworkEvent() {
    }
}
