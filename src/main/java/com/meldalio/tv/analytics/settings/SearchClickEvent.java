/*
 * Settings event for a click in the favourite-channel search, labelled either selection or sort,
 * and sent through SettingsEvent with a fixed action.
 */
package com.meldalio.tv.analytics.settings;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

public class SearchClickEvent extends SettingsEvent {

    public static final String LABEL_SELECTION = "selection";
    public static final String LABEL_SORT = "sort";

    @StringDef({LABEL_SELECTION, LABEL_SORT})
    public @interface Label {};

    public SearchClickEvent(@NonNull @Label String label) {
        super("event_favourites_channel_search_click", label);
    }
}
