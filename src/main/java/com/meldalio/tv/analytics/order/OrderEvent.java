/*
 * Records an order screen action in the order category, carrying only the action, with label and
 * value both null.
 */
package com.meldalio.tv.analytics.order;

import android.support.annotation.NonNull;

import com.meldalio.tv.analytics.parent.GACategories;
import com.meldalio.tv.analytics.parent.GAEvents;
import com.meldalio.tv.analytics.parent.TrackEvent;

public class OrderEvent extends TrackEvent {

    public OrderEvent(@NonNull @GAEvents.OrderEvent String action) {
        super(GACategories.CATEGORY_ORDER, action, null, null);
    }
}
