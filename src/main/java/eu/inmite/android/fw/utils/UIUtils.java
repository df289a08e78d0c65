package eu.inmite.android.fw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

/**
 * Screen and context helpers.
 */
public class UIUtils {

	/**
	 * True on large and extra large screens.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Converts dp to whole pixels for the device density, rounded.
	 */
	public static int getPxFromDpi(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Context themed with the alert dialog theme of the given context's theme, for inflating
	 * dialog content; the context itself when its theme names none.
	 */
	public static Context getDialogThemeContext(Context context) {
		final TypedValue outValue = new TypedValue();
		if (context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, outValue, true) && outValue.resourceId != 0) {
			return new ContextThemeWrapper(context, outValue.resourceId);
		}
		return context;
	}

	/**
	 * Activity behind a possibly wrapped context, or null.
	 */
	public static Activity scanForActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
