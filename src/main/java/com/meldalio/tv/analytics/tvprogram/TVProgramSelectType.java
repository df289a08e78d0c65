/*
 * TV program event whose label records which channel list was chosen (all, favorite or live); the
 * action is fixed in the constructor and only the label varies.
 */
package com.meldalio.tv.analytics.tvprogram;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

public class TVProgramSelectType extends TVProgramEvent {

    public static final String LABEL_ALL = "all";
    public static final String LABEL_FAVORITE = "favorite";
    public static final String LABEL_LIVE = "live";

    @StringDef({LABEL_ALL, LABEL_FAVORITE, LABEL_LIVE})
    public @interface Label {};

    public TVProgramSelectType(@NonNull @Label String label) {
        super("event_select_time", label);
    }
}
