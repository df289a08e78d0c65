/*
 * Records the creation of a recording, labelling it simple or series from a flag while the caller
 * chooses the record action.
 */
package com.meldalio.tv.analytics.record;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

import com.meldalio.tv.analytics.parent.GAEvents;

public class CreateRecordEvent extends RecordEvent {
    public static final String LABEL_SIMPLE = "simple";
    public static final String LABEL_SERIES = "series";

    @StringDef({LABEL_SIMPLE, LABEL_SERIES})
    public @interface Label {

    }

    /**
     * True gives "simple" and false gives "series"; the event is passed on unchanged as the
     * action.
     */
    public CreateRecordEvent(@NonNull @GAEvents.RecordEvent String event, boolean simpleRecord) {
        super(event, simpleRecord ? LABEL_SIMPLE : LABEL_SERIES);
    }


}
