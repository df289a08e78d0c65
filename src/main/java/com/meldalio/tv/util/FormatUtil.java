/*
 * Formats values for display: whole-unit euro prices, date-time strings with or without the year,
 * minute counts, relative day names, HTML text and a capped countdown. Day names rely on
 * getOffsetBetweenTwoDates, which rounds to whole calendar days. Localised strings come from
 * LanguageService via SL and the date pieces from DateTimeUtils with the App base context.
 */
package com.meldalio.tv.util;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.text.format.Time;

import com.meldalio.magiogo.R;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;
import eu.inmite.android.fw.App;
import eu.inmite.android.fw.utils.DateTimeUtils;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;

public class FormatUtil {

    public static final long HOUR_MILLISECONDS = 60 * 60 * 1000;
    public static final long DAY_MILLISECONDS = 24 * HOUR_MILLISECONDS;

    /**
     * Public and non-final, so assigning another currency changes every later formatPrice result.
     */
    public static Currency sCurrency = Currency.getInstance("EUR");

    /**
     * Uses the default locale's currency layout with no fraction digits, so 12 is shown as twelve
     * euros without cents.
     */
    public static String formatPrice(final int price) {
        NumberFormat f = NumberFormat.getCurrencyInstance();
        f.setMaximumFractionDigits(0);
        f.setCurrency(sCurrency);
        return f.format(price);
    }

    public static String formatDateTime(long timestamp) {
        Context context = App.getInstance().getBaseContext();
        // Same shape as formatDateTimeWithYear, but the year is removed from the date part before
        // ", " and the time are appended.
        String date = DateTimeUtils.removeYearFromDate(DateTimeUtils.formatDate(context, timestamp));
        String time = DateTimeUtils.formatTime(context, timestamp);
        return date + ", " + time;
    }

    public static String formatDateTimeWithYear(long timestamp) {
        Context context = App.getInstance().getBaseContext();
        String date = DateTimeUtils.formatDate(context, timestamp);
        String time = DateTimeUtils.formatTime(context, timestamp);
        return date + ", " + time;
    }

    public static String formatMinutes(long playTime, String min) {
        // Whole minutes by truncating division: 125 gives 2 and 59 gives 0, then the caller's unit
        // text is appended after a space.
        long min2 = playTime / 60;
        return String.format("%d %s", min2, min);
    }

    public static String getDayInWeekName(Context context, Time date) {
        // Always asks for the long weekday form. The offset is measured from the current moment.
        return getDayInWeekName(context, getOffsetFromTodayInDays(date), new Date(date.toMillis(true)), false);
    }

    /**
     * Offsets -1, 0 and 1 map to yesterday, today and tomorrow. Any other offset uses the weekday
     * of date, and shortForm picks the abbreviated string. The date is only read in that last
     * case.
     */
    public static String getDayInWeekName(final Context context, final int offsetFromToday, final Date date, boolean shortForm) {
        String weekDayName = "";
        LanguageService languageService = SL.get(LanguageService.class);
        if (offsetFromToday == 0) {
            weekDayName = languageService.getString(R.string.day_today);
        }
        if (offsetFromToday == -1) {
            weekDayName = languageService.getString(R.string.day_yesterday);
        }
        if (offsetFromToday == 1) {
            weekDayName = languageService.getString(R.string.day_tomorrow);
        }

        if (offsetFromToday > 1 || offsetFromToday < -1) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK);

            switch (dayInWeek) {
                case Calendar.MONDAY:
                    if (shortForm) {
                        weekDayName = languageService.getString(R.string.day_monday_short);
                    } else {
                        weekDayName = languageService.getString(R.string.day_monday);
                    }
                    break;

                case Calendar.TUESDAY:
                    if (shortForm) {
                        weekDayName = languageService.getString(R.string.day_tuesday_short);
                    } else {
                        weekDayName = languageService.getString(R.string.day_tuesday);
                    }
                    break;

                case Calendar.WEDNESDAY:
                    if (shortForm) {
                        weekDayName = languageService.getString(R.string.day_wednesday_short);
                    } else {
                        weekDayName = languageService.getString(R.string.day_wednesday);
                    }
                    break;

                case Calendar.THURSDAY:
                    if (shortForm) {
                        weekDayName = languageService.getString(R.string.day_thursday_short);
                    } else {
                        weekDayName = languageService.getString(R.string.day_thursday);
                    }
                    break;

                case Calendar.FRIDAY:
                    if (shortForm) {
                        weekDayName = languageService.getString(R.string.day_friday_short);
                    } else {
                        weekDayName = languageService.getString(R.string.day_friday);
                    }
                    break;

                case Calendar.SATURDAY:
                    if (shortForm) {
                        weekDayName = languageService.getString(R.string.day_saturday_short);
                    } else {
                        weekDayName = languageService.getString(R.string.day_saturday);
                    }
                    break;

                case Calendar.SUNDAY:
                    if (shortForm) {
                        weekDayName = languageService.getString(R.string.day_sunday_short);
                    } else {
                        weekDayName = languageService.getString(R.string.day_sunday);
                    }
                    break;
            }
        }

        return weekDayName;
    }

    public static int getOffsetFromTodayInDays(final Time date) {
        Time aDate = new Time();
        aDate.setToNow();
        return getOffsetBetweenTwoDates(aDate, date);
    }

    /**
     * Both times are set to midnight before subtracting. Half a day is then added away from zero
     * so integer division rounds to the nearest day instead of truncating. This keeps a 23- or
     * 25-hour day around a clock change at one day: +23 h becomes 35 h and gives 1, while −25 h
     * becomes −37 h and gives −1.
     */
    public static int getOffsetBetweenTwoDates(final Time dateStart, final Time dateEnd) {
        Time lDate = new Time(dateEnd);
        lDate.hour = 0;
        lDate.minute = 0;
        lDate.second = 0;

        Time aDate = new Time(dateStart);
        aDate.hour = 0;
        aDate.minute = 0;
        aDate.second = 0;

        long difference = lDate.toMillis(false) - aDate.toMillis(false);
        if (difference >= 0) {
            difference += DAY_MILLISECONDS / 2;
        } else {
            difference -= DAY_MILLISECONDS / 2;
        }

        return (int) (difference / DAY_MILLISECONDS);
    }

    /**
     * wraps {@link android.text.Html#fromHtml} with support for API < 24
     */
    @SuppressWarnings("deprecation")
    public static final Spanned fromHtml(@NonNull String source) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY matches the parsing of the single-argument call used on older
            // versions.
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * The sign prefix is picked from the raw value, then the absolute value is cut to whole
     * seconds. For example, 65 000 ms becomes 65 s, shown as 1:05 after the prefix. Seconds are
     * zero-padded but minutes are not. At 999 minutes or more the text is fixed at 999:59.
     */
    public static String formatRemainingTimeWithColon(long timeInMiliseconds) {
        String minusSign = timeInMiliseconds > 0 ? "-" : "";
        int remainingInSeconds = (int) (Math.abs(timeInMiliseconds) / 1000);
        int minutes = remainingInSeconds / 60;
        if (minutes >= 999) {
            return minusSign + "999:59";
        } else {
            int seconds = remainingInSeconds % 60;
            if (seconds < 10) {
                return minusSign + minutes + ":0" + seconds;
            } else {
                return minusSign + minutes + ":" + seconds;
            }
        }
    }
}
