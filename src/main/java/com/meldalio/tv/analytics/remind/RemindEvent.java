/*
 * Builds an alerts tracking event: the first TrackEvent argument is fixed to "alerts", the
 * caller's action is forwarded, and the last two arguments are always null.
 */
package com.meldalio.tv.analytics.remind;

import android.support.annotation.NonNull;

import com.meldalio.tv.analytics.parent.GAEvents;
import com.meldalio.tv.analytics.parent.TrackEvent;

public class RemindEvent extends TrackEvent {

    public RemindEvent(@NonNull @GAEvents.AlertsEvent String action) {
        super("alerts", action, null, null);
    }
}
