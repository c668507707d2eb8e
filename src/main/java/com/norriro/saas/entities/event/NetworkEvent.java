/*
 * Field-less marker class with only an empty public constructor.
 */
package com.norriro.saas.entities.event;

public class NetworkEvent {

    public NetworkEvent() {
    }
}
