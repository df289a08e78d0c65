/*
 * Base for recording events: fixes the category to records and the value to null, and takes a
 * record action and an optional label.
 */
package com.meldalio.tv.analytics.record;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldalio.tv.analytics.parent.GACategories;
import com.meldalio.tv.analytics.parent.GAEvents;
import com.meldalio.tv.analytics.parent.TrackEvent;

public class RecordEvent extends TrackEvent {
    /**
     * CreateRecordEvent builds on this by deriving the label from a flag.
     */
    public RecordEvent(@NonNull @GAEvents.RecordEvent String action,
                       @Nullable String label) {
        super(GACategories.CATEGORY_RECORDS, action, label, null);
    }
}
