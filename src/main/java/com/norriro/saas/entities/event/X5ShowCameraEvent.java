/*
 * Carries two ints, count and maxCount, and nothing checks that count stays within maxCount.
 */
package com.norriro.saas.entities.event;

public class X5ShowCameraEvent {

    public int count;
    public int maxCount;

    public X5ShowCameraEvent(int count, int maxCount) {
        this.count = count;
        this.maxCount = maxCount;
    }

}
