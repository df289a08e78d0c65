/*
 * Builds an analytics event whose category is fixed to about and whose value is always null.
 */
package com.meldalio.tv.analytics.about;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldalio.tv.analytics.parent.GACategories;
import com.meldalio.tv.analytics.parent.GAEvents;
import com.meldalio.tv.analytics.parent.TrackEvent;

public class AboutEvent extends TrackEvent {
    /**
     * GAEvents.AboutEvent limits the action to the three about constants, but only lint checks
     * this, so any String still compiles.
     */
    public AboutEvent(@NonNull @GAEvents.AboutEvent String action,
                      @Nullable String label) {
        super(GACategories.CATEGORY_ABOUT, action, label, null);
    }
}
