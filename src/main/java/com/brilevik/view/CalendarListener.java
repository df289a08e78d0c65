package com.brilevik.view;

import java.util.Date;

public interface CalendarListener {

    /**
     * Called for a tapped day that the interceptor lets through, after it became the selected day.
     */
    void onDateSelected(Date date);

    /**
     * Called after the previous or next month button; the date lies in the month now shown.
     */
    void onMonthChanged(Date date);
}
