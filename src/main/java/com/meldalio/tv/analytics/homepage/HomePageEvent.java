/*
 * Base for home page analytics events: fixes the category to home page and the value to null,
 * leaving the action and label to subclasses or callers.
 */
package com.meldalio.tv.analytics.homepage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldalio.tv.analytics.parent.GACategories;
import com.meldalio.tv.analytics.parent.GAEvents;
import com.meldalio.tv.analytics.parent.TrackEvent;

public class HomePageEvent extends TrackEvent {
    /**
     * Lint restricts the action to the three home page constants grouped in GAEvents.
     */
    public HomePageEvent(@NonNull @GAEvents.HomePageEvent String action,
                         @Nullable String label) {
        super(GACategories.CATEGORY_HOME_PAGE, action, label, null);
    }
}
