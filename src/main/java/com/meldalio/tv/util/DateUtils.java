package com.meldalio.tv.util;

import android.support.annotation.NonNull;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * calculates number of days between two dates
	 * @param d1
	 * @param d2
	 * @return difference in days
	 */
	public static int daysBetween(@NonNull Date d1, @NonNull Date d2){
		return daysBetween(toCalendar(d1), toCalendar(d2));
	}

	/**
	 * calculates number of days between two calendars
	 * @param day1
	 * @param day2
	 * @return difference in days
	 */
	public static int daysBetween(@NonNull java.util.Calendar day1, @NonNull java.util.Calendar day2){
		if (day1.get(java.util.Calendar.YEAR) == day2.get(java.util.Calendar.YEAR)) {
			return Math.abs(day1.get(java.util.Calendar.DAY_OF_YEAR) - day2.get(java.util.Calendar.DAY_OF_YEAR));
		}
		if(day2.get(java.util.Calendar.YEAR) > day1.get(java.util.Calendar.YEAR)) {
			//swap them
			java.util.Calendar temp = day1;
			day1 = day2;
			day2 = temp;
		}

		int y2 = day2.get(java.util.Calendar.YEAR);
		int d1 = day1.get(java.util.Calendar.DAY_OF_YEAR);
		int y1 = day1.get(java.util.Calendar.YEAR);

		int dayCount = 0;
		while (y1 > y2) {
			// Moves the later calendar back in place, so the caller's object has its year changed
			// afterwards. Each step adds the length of the year it lands in.
			day1.add(java.util.Calendar.YEAR, -1);
			dayCount += day1.getActualMaximum(java.util.Calendar.DAY_OF_YEAR);
			y1--;
		}
		int d2 = day2.get(java.util.Calendar.DAY_OF_YEAR);
		dayCount -= d2;
		dayCount += d1;
		return dayCount;
	}

	/**
	 * converts Date to Calendar
	 * @param date
	 * @return calendar with date set
	 */
	public static Calendar toCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * return date object for day cleared from time
	 * @return Date cleared from time
	 */

	public static Date normalize(Date date) {
		// normalize dates, we do not want any time
		Calendar startDate = toCalendar(date);
		// Clears time fields in the default time zone, giving local midnight of that day.
		startDate.set(java.util.Calendar.HOUR_OF_DAY, 0);
		startDate.set(java.util.Calendar.MINUTE, 0);
		startDate.set(java.util.Calendar.SECOND, 0);
		startDate.set(java.util.Calendar.MILLISECOND, 0);
		return startDate.getTime();
	}

}
