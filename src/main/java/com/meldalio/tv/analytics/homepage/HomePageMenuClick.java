/*
 * Records a click on a home page menu entry, with the action fixed to the menu click constant and
 * the label naming which entry was chosen.
 */
package com.meldalio.tv.analytics.homepage;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

import com.meldalio.tv.analytics.parent.GAEvents;

public class HomePageMenuClick extends HomePageEvent {
    public static final String LABEL_HOME = "home";
    public static final String LABEL_ACTUAL_PROGRAM = "actual_program";
    public static final String LABEL_ARCHIVE = "archive";
    public static final String LABEL_RECORDINGS = "recordings";
    public static final String LABEL_REMINDERS = "reminders";
    public static final String LABEL_SETTINGS = "settings";
    public static final String LABEL_ORDER_MAGIO = "order_magio";

    /**
     * Lint uses Label to reject menu labels outside these seven strings; at runtime any String
     * passes through unchanged.
     */
    @StringDef({LABEL_HOME, LABEL_ACTUAL_PROGRAM, LABEL_ARCHIVE, LABEL_RECORDINGS,
            LABEL_REMINDERS, LABEL_SETTINGS, LABEL_ORDER_MAGIO})
    public @interface Label {

    }

    /**
     * The label is required; the constructor does not pick a default entry.
     */
    public HomePageMenuClick(@NonNull @Label String selectedMenu) {
        super(GAEvents.EVENT_CLICK_ON_MENU, selectedMenu);
    }
}
