/*
 * Day cell that keeps the date it was last bound to and shows its day of the month; taps read the
 * date back through getDate.
 */
package com.brilevik.view;

import android.content.Context;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * One day cell of CustomCalendarView, showing the day of the month.
 */
public class DayView extends TextView {

    private Date mDate;

    public DayView(Context context) {
        super(context);
    }

    void bind(Date date) {
        mDate = date;
        // Default time zone, the same one CalendarUtils.normalize uses.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
    }

    public Date getDate() {
        return mDate;
    }
}
