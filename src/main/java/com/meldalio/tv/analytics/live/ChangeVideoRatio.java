/*
 * Records a video ratio change in the live broadcasting category, mapping a flag to one of two
 * labels.
 */
package com.meldalio.tv.analytics.live;

import android.support.annotation.StringDef;

import com.meldalio.tv.analytics.parent.GAEvents;

public class ChangeVideoRatio extends LiveBroadcastingEvent {
    public static final String LABEL_169 = "16_9";
    public static final String LABEL_43 = "4_3";

    @StringDef({LABEL_169, LABEL_43})
    public @interface Label {

    }

    /**
     * True yields "4_3" and false yields "16_9", so the label never falls outside Label.
     */
    public ChangeVideoRatio(boolean original43ratio) {
        super(GAEvents.EVENT_CHANGE_VIDEO_RATIO, original43ratio ? LABEL_43 : LABEL_169);
    }
}
