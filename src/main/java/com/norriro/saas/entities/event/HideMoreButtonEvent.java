/*
 * Holds an int named hidden, not a boolean, set at construction.
 */
package com.norriro.saas.entities.event;

public class HideMoreButtonEvent {

    public int hidden;

    public HideMoreButtonEvent(int hidden) {
        this.hidden = hidden;
    }
}
