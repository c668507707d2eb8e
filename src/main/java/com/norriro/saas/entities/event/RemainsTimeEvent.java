/*
 * Carries a visibility flag and an int time. The constructor's remainsTime is stored in the field
 * retainsTime.
 */
package com.norriro.saas.entities.event;

public class RemainsTimeEvent {
    public boolean visibility;
    public int retainsTime;

    public RemainsTimeEvent(boolean visibility, int remainsTime) {
        this.visibility = visibility;
        this.retainsTime = remainsTime;
    }
}
