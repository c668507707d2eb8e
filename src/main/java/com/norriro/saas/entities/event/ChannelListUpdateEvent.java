/*
 * Field-less marker class whose type alone is the whole signal.
 */
package com.norriro.saas.entities.event;

public class ChannelListUpdateEvent {
    public ChannelListUpdateEvent() {
    }
}
