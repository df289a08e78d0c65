/*
 * Builds the date and time labels used by the TV program screens, around a broadcast day that
 * begins at 05:00 rather than at midnight. getDate turns a day offset into a Time on that
 * broadcast day. The offset-based printable-date, day-array and midnight methods all start from
 * getDate. The Time-taking overloads instead format the moment they are given. Weekday names come
 * from FormatUtil, and the numeric day, month and year come from the SimpleDateFormat fields each
 * instance holds.
 */
package com.meldalio.tv.fragment.tv;

import android.content.Context;
import android.text.format.Time;

import com.meldalio.tv.util.FormatUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProgramHelper {
    public static final SimpleDateFormat sCsharpDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    final Context mContext;
    private final DateFormat mDateFormat;
    SimpleDateFormat mShortDateFormat = new SimpleDateFormat("dd.MM");

    public ProgramHelper(Context context) {
        mContext = context;
        mDateFormat = new SimpleDateFormat("dd.MM.yyyy");
    }

    /**
     * Returns 05:00 of the broadcast day dayOffset days from today, where a time before 05:00
     * still counts as the previous day. Example: at 02:30 on the 10th with offset 1, monthDay
     * becomes 10 - 1 + 1 = 10, giving 05:00 on the 10th. At 09:00 the same call gives the 11th.
     */
    public Time getDate(int dayOffset) {
        Time date = new Time();
        date.setToNow();
        int monthDay = date.monthDay;
        date.monthDay = monthDay - (date.hour < 5 ? 1 : 0) + dayOffset;
        date.hour = 5;
        date.minute = 0;
        date.second = 0;
        date.toMillis(false);
        return date;
    }

    /**
     * 
     * @return Friday, 19.10
     */
    public CharSequence getPrintableDate(int dayOffset) {
        Time date = getDate(dayOffset);
        return getPrintableDate(date);
    }
    
    public CharSequence getPrintableWeekName(int dayOffset){
    	Time date = getDate(dayOffset);
        return FormatUtil.getDayInWeekName(mContext,date);
    }

    /**
     * 
     * @param time
     *            time which will be formated
     * @return Friday, 19.10
     */
    public CharSequence getPrintableDate(Time time) {
        String s = FormatUtil.getDayInWeekName(mContext, time);
        return s + ", " + getShortDate(time.toMillis(true));
    }

    /**
     * Formats a millisecond timestamp as day and month only, such as 19.10.
     */
    public String getShortDate(long timestamp) {
        return mShortDateFormat.format(new Date(timestamp));
    }

    /**
     * 
     * @return 19.10.2012
     */
    public CharSequence getPrintableDateWithoutWeekName(int dayOffset) {
        Time date = getDate(dayOffset);
        return getPrintableDateWithoutWeekName(date);
    }
    /**
     * 
     * @param time time to format 
     * @return 19.10.2012
     */
    public CharSequence getPrintableDateWithoutWeekName(Time time) {
        return mDateFormat.format(time.toMillis(true));
    }

    public CharSequence getPrintableWeekName(Time time) {
        String s = FormatUtil.getDayInWeekName(mContext, time);
        return s + ", " + getShortDate(time.toMillis(true));
    }

    /**
     * Builds one getPrintableDate label per offset from startDay up to but not including lastDay.
     * For startDay -1 and lastDay 2 that gives yesterday, today and tomorrow. The array is empty
     * when startDay is not below lastDay.
     */
    public String[] getDaysArray(int startDay, int lastDay) {
        ArrayList<String> days = new ArrayList<String>();
        for (int i = startDay; i < lastDay; i++) {
            days.add(getPrintableDate(i).toString());
        }

        return days.toArray(new String[days.size()]);
    }

    /**
     * Builds hourly labels covering one broadcast day, where index i is hour i + 5. Index 0 is
     * 05:00, index 18 is 23:00 and index 19 wraps to 00:00.
     */
    public String[] getTimesArray() {
        String[] out = new String[20];
        for (int i = 0; i < 20; i++) {
            if (i + 5 == 24) {
                // Hour 24 is shown as 00
                out[i] = String.format("%02d", 0) + ":00";
            }
            else {
                out[i] = String.format("%02d", i + 5) + ":00";
            }
        }
        return out;
    }

    /**
     * Treats utc as milliseconds into the day and appends it as HH:mm to the printable date of
     * day. For example, 5,400,000 gives 1 hour, then (5,400,000 - 3,600,000) / 60,000 = 30
     * minutes, shown as 01:30.
     */
    public CharSequence getPrintableDateTime(int day, int utc) {
        int hours = (int) (utc / (1000.0f * 60.0f * 60.0f));
        int mins = (int) ((utc - hours * 1000.0f * 60.0f * 60.0f) / (1000 * 60));
        String pTime = String.format("%02d", hours) + ":" + String.format("%02d", mins);
        return getPrintableDate(day) + " " + pTime;
    }

    /**
     * Moves the 05:00 from getDate back to 00:00 of the same calendar day. normalize first folds a
     * month day that getDate pushed outside the month into a valid date, then the result is
     * converted to milliseconds.
     */
    public long getMidnigTime(int dayOffset) {
        Time t = getDate(dayOffset);
        t.hour = 0;
        t.minute = 0;
        t.second = 0;
        t.normalize(false);
        return t.toMillis(false);
    }
}
