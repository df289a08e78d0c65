/*
 * Base for live broadcasting events: fixes the category and sets the value to null, while
 * ChangeVideoRatio and VideoScroll build on it by fixing the action and choosing the label.
 */
package com.meldalio.tv.analytics.live;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldalio.tv.analytics.parent.GACategories;
import com.meldalio.tv.analytics.parent.GAEvents;
import com.meldalio.tv.analytics.parent.TrackEvent;

public class LiveBroadcastingEvent extends TrackEvent {
    /**
     * The action annotation admits the twelve live broadcasting constants of GAEvents.
     */
    public LiveBroadcastingEvent(@NonNull @GAEvents.LiveBroadcasting String action,
                                 @Nullable String label) {
        super(GACategories.CATEGORY_LIVE_BROADCASTING, action, label, null);
    }
}
