/*
 * Records a video scroll in the live broadcasting category, with the label telling whether the
 * seek bar or a gesture caused it.
 */
package com.meldalio.tv.analytics.live;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

import com.meldalio.tv.analytics.parent.GAEvents;

public class VideoScroll extends LiveBroadcastingEvent {
    public static final String LABEL_SEEK_BAR = "seek_bar";
    public static final String LABEL_GESTURE = "gesture";

    @StringDef({LABEL_SEEK_BAR, LABEL_GESTURE})
    public @interface Label {

    }

    /**
     * The action is always the video scroll constant; callers pass LABEL_SEEK_BAR or
     * LABEL_GESTURE.
     */
    public VideoScroll(@NonNull @Label String label) {
        super(GAEvents.EVENT_VIDEO_SCROLL, label);
    }

}
