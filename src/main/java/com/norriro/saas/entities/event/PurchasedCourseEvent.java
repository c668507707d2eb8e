/*
 * Carries the int id of one course, set at construction.
 */
package com.norriro.saas.entities.event;

public class PurchasedCourseEvent {
    public int courseId;

    public PurchasedCourseEvent(int courseId) {
        this.courseId = courseId;
    }

}
