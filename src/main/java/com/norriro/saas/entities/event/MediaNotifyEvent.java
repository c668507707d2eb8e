/*
 * Carries two ints, a position and a count, set by the constructor.
 */
package com.norriro.saas.entities.event;

public class MediaNotifyEvent {

    public int position;
    public int count;

    public MediaNotifyEvent(int position, int count) {
        this.position = position;
        this.count = count;
    }
}
