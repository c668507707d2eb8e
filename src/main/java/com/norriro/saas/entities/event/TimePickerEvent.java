/*
 * Pairs a string tag with a Joda DateTime time, both set together.
 */
package com.norriro.saas.entities.event;

import org.joda.time.DateTime;

public class TimePickerEvent {
    public String tag;
    public DateTime time;

    public TimePickerEvent(String tag, DateTime time) {
        this.tag = tag;
        this.time = time;
    }

}
