package eu.inloop.android.util.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen helpers.
 */
public class UIUtils {

    /**
     * True on large and extra large screens.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Converts dp to whole pixels for the device density, rounded.
     */
    public static int getPxFromDpi(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
