/*
 * Splits a record count into numbered pages with one-based, inclusive start and end positions for
 * each fixed-size page.
 */
package com.norriro.saas.entities;

import com.norriro.saas.LogTag;

import java.util.ArrayList;
import java.util.List;

public class PageRange {
    public int page;

    public int limit;

    public int start;

    public int end;

    /**
     * The page count is count / limit + 1, plus one more when there is a remainder. With count 25
     * and limit 10 that gives 2 + 1 + 1 = 4 pages: 1–10, 11–20, 21–30 and 31–40. A limit of 0
     * throws ArithmeticException.
     */
    public static List<PageRange> split(int count, int limit) {
        List<PageRange> splits = new ArrayList<PageRange>();
        int size = count / limit + 1;
        if (count % limit != 0) {
            size += 1;
        }
        for (int i = 0; i < size; i++) {
            PageRange chunk = new PageRange();
            chunk.page = i + 1;
            chunk.limit = limit;
            chunk.start = i * limit + 1;
            chunk.end = (i + 1) * limit;
            splits.add(chunk);
            LogTag.CAI_YING.debug("split --> count : " + count + ", limit : " + limit + " to range -->  " + chunk.page + ", limit : " + chunk.limit);
        }
        return splits;
    }
}
