/*
 * Holds a start and an end position and can cut a span into consecutive ranges of a fixed size.
 */
package com.norriro.saas.entities.chat;

import java.util.ArrayList;
import java.util.List;

public class MessageRange {


    public long start;
    public long end;

    public MessageRange() {
    }

    public MessageRange(long start, long end) {
        this.start = start;
        this.end = end;

    }

    /**
     * With a positive step the ranges are step wide and each starts where the last ended. The
     * final range always spans a full step, so split(0, 25, 10) gives 0-10, 10-20 and 20-30. start
     * equal to end gives one range, and start above end gives an empty list.
     */
    public static List<MessageRange> split(long start, long end, int step) {
        List<MessageRange> ranges = new ArrayList<>();
        long s;
        for (s = start; end - s > step; s += step) {
            ranges.add(new MessageRange(s, step + s));

        }
        if (s <= end) {
            ranges.add(new MessageRange(s, step + s));
        }
        return ranges;
    }

}
