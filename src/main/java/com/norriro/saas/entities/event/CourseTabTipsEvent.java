/*
 * Carries a tab position and a visibility flag, both set through the constructor.
 */
package com.norriro.saas.entities.event;

public class CourseTabTipsEvent {
    public int position;
    public boolean visible;

    public CourseTabTipsEvent(int position, boolean visible) {
        this.position = position;
        this.visible = visible;
    }
}
