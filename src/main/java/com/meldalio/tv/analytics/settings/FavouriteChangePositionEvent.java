/*
 * Settings event that records how a favourite channel's position was changed, with the label
 * telling the dialog path from the drag path.
 */
package com.meldalio.tv.analytics.settings;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

public class FavouriteChangePositionEvent extends SettingsEvent {

    public static final String LABEL_DIALOG = "dialog";
    public static final String LABEL_DRAG = "drag";

    @StringDef({LABEL_DIALOG, LABEL_DRAG})
    public @interface Label {};

    public FavouriteChangePositionEvent(@NonNull @Label String label) {
        super("event_favourites_channel_change_position", label);
    }
}
