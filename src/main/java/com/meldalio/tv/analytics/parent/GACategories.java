/*
 * Holds the category strings that every TrackEvent is filed under, plus a StringDef that lets lint
 * check category arguments.
 */
package com.meldalio.tv.analytics.parent;

import android.support.annotation.StringDef;

public class GACategories {
    public static final String CATEGORY_HOME_PAGE = "home_page";
    public static final String CATEGORY_LIVE_BROADCASTING = "live_broadcasting";
    public static final String CATEGORY_TV_PROGRAM = "tv_program";

    public static final String CATEGORY_SETTINGS = "settings";
    public static final String CATEGORY_ALERTS = "alerts";
    public static final String CATEGORY_RECORDS = "records";
    public static final String CATEGORY_ABOUT = "about";
    public static final String CATEGORY_ORDER = "order";

    /**
     * TrackEvent's constructor marks its category with GACategory, so a new category needs both a
     * constant here and an entry in this list.
     */
    @StringDef({CATEGORY_HOME_PAGE, CATEGORY_LIVE_BROADCASTING, CATEGORY_TV_PROGRAM,
            CATEGORY_SETTINGS, CATEGORY_ALERTS, CATEGORY_RECORDS, CATEGORY_ABOUT, CATEGORY_ORDER})
    public @interface GACategory {

    }
}
