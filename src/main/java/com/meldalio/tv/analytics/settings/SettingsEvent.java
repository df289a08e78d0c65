/*
 * Base for settings analytics: it fixes the first TrackEvent argument to "settings", forwards the
 * action and optional label, and always passes null as the fourth argument, so subclasses supply
 * only the action and label.
 */
package com.meldalio.tv.analytics.settings;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldalio.tv.analytics.parent.GAEvents;
import com.meldalio.tv.analytics.parent.TrackEvent;

public class SettingsEvent extends TrackEvent {

    public SettingsEvent(@NonNull @GAEvents.SettingsEvent String action, @Nullable String label) {
        super("settings", action, label, null);
    }
}
