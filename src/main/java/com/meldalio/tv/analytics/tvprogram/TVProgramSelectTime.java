/*
 * TV program event that records which part of the day the user picked (morning, afternoon, evening
 * or now) as its label, under one fixed action.
 */
package com.meldalio.tv.analytics.tvprogram;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

public class TVProgramSelectTime extends TVProgramEvent {

    public static final String LABEL_AFTERNOON = "afternoon";
    public static final String LABEL_EVENING = "evening";
    public static final String LABEL_MORNING = "morning";
    public static final String LABEL_NOW = "now";

    /**
     * Lint flags other strings at build time; the runtime accepts any non-null value.
     */
    @StringDef({LABEL_AFTERNOON, LABEL_EVENING, LABEL_MORNING, LABEL_NOW})
    public @interface Label {};

    public TVProgramSelectTime(@NonNull @Label String label) {
        super("event_select_time", label);
    }
}
