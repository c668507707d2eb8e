/*
 * Carries a single int count, set at construction.
 */
package com.norriro.saas.entities.event;

public class PublishCountEvent {

    public int count;
    public PublishCountEvent(int count) {
        this.count = count;
    }
}
