/*
 * Carries one int index, set at construction but publicly mutable.
 */
package com.norriro.saas.entities.event;

public class CoursePlanEvent {
    public int index;

    public CoursePlanEvent(int index) {
        this.index = index;
    }
}
