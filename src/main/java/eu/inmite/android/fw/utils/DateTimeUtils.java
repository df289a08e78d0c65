package eu.inmite.android.fw.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.util.Date;
import java.util.TimeZone;

/**
 * Date and time formatting in the device's locale and 12/24-hour setting.
 */
public class DateTimeUtils {

	private static String sPackageName;

	/**
	 * Remembers the package holding the application's resources. The formats below come from the
	 * platform alone, so nothing reads it yet.
	 */
	public static void setPackageNameForResources(String packageName) {
		sPackageName = packageName;
	}

	/**
	 * Numeric date with year, e.g. "15. 1. 2024" or "1/15/2024" depending on the locale.
	 */
	public static String formatDate(Context context, long timestamp) {
		return DateUtils.formatDateTime(context, timestamp,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
	}

	/**
	 * Time of day, following the device's 12/24-hour setting.
	 */
	public static String formatTime(Context context, long timestamp) {
		return formatTime(context, new Date(timestamp));
	}

	public static String formatTime(Context context, Date date) {
		return DateFormat.getTimeFormat(context).format(date);
	}

	/**
	 * Drops the four-digit year and the separator joining it to the rest of a date made by
	 * {@link #formatDate}: "15. 1. 2024" gives "15. 1.", "1/15/2024" gives "1/15", "2024-01-15"
	 * gives "01-15".
	 */
	public static String removeYearFromDate(String date) {
		return date.replaceAll("^\\d{4}\\D+|[\\s/-]*\\d{4}\\D*$", "");
	}

	/**
	 * Calendar days from today to the day of time in the default time zone: 0 today, -1
	 * yesterday, 1 tomorrow.
	 */
	public static long getOffsetFromTodayInDays(Time time) {
		return getJulianDay(time.toMillis(false)) - getJulianDay(System.currentTimeMillis());
	}

	private static int getJulianDay(long millis) {
		return Time.getJulianDay(millis, TimeZone.getDefault().getOffset(millis) / 1000);
	}
}
