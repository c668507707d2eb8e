/*
 * Pairs a string tag with a Joda DateTime date, both public and mutable.
 */
package com.norriro.saas.entities.event;

import org.joda.time.DateTime;

public class DatePickerEvent {

    public String tag;
    public DateTime date;

    public DatePickerEvent(String tag, DateTime date) {
        this.tag = tag;
        this.date = date;
    }
}
