/*
 * Base for TV program analytics: it fixes the first TrackEvent argument to "tv_program" and
 * forwards the action and optional label, with null as the fourth argument.
 */
package com.meldalio.tv.analytics.tvprogram;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldalio.tv.analytics.parent.GAEvents;
import com.meldalio.tv.analytics.parent.TrackEvent;

public class TVProgramEvent extends TrackEvent {

    public TVProgramEvent(@NonNull @GAEvents.TVProgramEvent String action, @Nullable String label) {
        super("tv_program", action, label, null);
    }
}
