package com.norriro.saas.utils;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for display and comparison. Server times are ISO strings read in Asia/Shanghai.
 */
public class DateTimeUtils {

    private static final DateTimeZone SHANGHAI = DateTimeZone.forID("Asia/Shanghai");

    /**
     * Parses a server ISO time; a string without an offset is read as Shanghai time.
     */
    public static Date parseShanghaiDate(String isoTime) {
        return ISODateTimeFormat.dateTimeParser().withZone(SHANGHAI).parseDateTime(isoTime).toDate();
    }

    /**
     * Reformats a server ISO time with the given pattern; input that cannot be parsed is returned
     * as it is.
     */
    public static String formatTimeString(String isoTime, String pattern) {
        try {
            return format(parseShanghaiDate(isoTime), pattern);
        } catch (IllegalArgumentException e) {
            return isoTime;
        }
    }

    public static String format(Date date, String pattern) {
        return formatDate(date, new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    public static String formatDate(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    public static String formatDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String formatDateTime(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    public static String formatMonthDayTime(Date date) {
        return format(date, "MM-dd HH:mm:ss");
    }

    public static String formatTime(Date date) {
        return format(date, "HH:mm:ss");
    }

    /**
     * The last millisecond of the date's day.
     */
    public static Date endOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    public static boolean isYesterday(Date date) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(date, yesterday.getTime());
    }

    /**
     * True when begin is not after end, both read with the pattern; unparsable input is not in
     * order.
     */
    public static boolean isInOrder(String begin, String end, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return !format.parse(begin).after(format.parse(end));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Whole days from begin to end, both "yyyy-MM-dd"; 0 when either cannot be parsed.
     */
    public static int daysBetween(String begin, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            return (int) Math.round((format.parse(end).getTime() - format.parse(begin).getTime()) / (24 * 3600 * 1000.0));
        } catch (ParseException e) {
            return 0;
        }
    }
}
