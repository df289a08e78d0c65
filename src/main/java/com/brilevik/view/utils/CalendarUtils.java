package com.brilevik.view.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic in the default time zone. A normalized date is the midnight that starts its day.
 */
public final class CalendarUtils {

    private CalendarUtils() {
    }

    public static Date now() {
        return new Date();
    }

    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static Date normalize(Date date) {
        Calendar calendar = toCalendar(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Moves by calendar days, so the time of day stays the same across a daylight saving change.
     */
    public static Date addDays(Date date, int days) {
        Calendar calendar = toCalendar(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static boolean isSameDay(Date first, Date second) {
        Calendar firstCalendar = toCalendar(first);
        Calendar secondCalendar = toCalendar(second);
        return firstCalendar.get(Calendar.YEAR) == secondCalendar.get(Calendar.YEAR)
                && firstCalendar.get(Calendar.DAY_OF_YEAR) == secondCalendar.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, now());
    }

    /**
     * Compares whole days, both ends included: any time on the day of from or of to is between
     * them.
     */
    public static boolean isBetween(Date date, Date from, Date to) {
        Date day = normalize(date);
        return !day.before(normalize(from)) && !day.after(normalize(to));
    }
}
