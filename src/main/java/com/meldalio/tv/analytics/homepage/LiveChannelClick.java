/*
 * Records a click on a home page live channel, sending the id as its decimal label, so id 42
 * becomes "42" and -5 becomes "-5".
 */
package com.meldalio.tv.analytics.homepage;

import com.meldalio.tv.analytics.parent.GAEvents;

public class LiveChannelClick extends HomePageEvent {
    public LiveChannelClick(long channelId){
        super(GAEvents.EVENT_CLICK_ON_LIVE_CHANNEL, String.valueOf(channelId));
    }
}
