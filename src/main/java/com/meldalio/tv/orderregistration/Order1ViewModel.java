/*
 * Handles the two choices on the first order screen. Each click asks the parent fragment, when it
 * implements OrderRegistrationContract.View, to show the next step, and then logs an OrderEvent
 * through GAHelper. The model is empty and is created only when none was restored.
 */
package com.meldalio.tv.orderregistration;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meldalio.tv.analytics.order.OrderEvent;
import com.meldalio.tv.core.BaseViewModel;

import eu.inmite.android.fw.helper.GAHelper;

public class Order1ViewModel extends BaseViewModel<Order1Contract.View, Order1Contract.Model> implements Order1Contract.ViewModel {

    @Override
    public void onCreate(@Nullable Bundle savedBundle, @Nullable Bundle extras) {
        super.onCreate(savedBundle, extras);

        if (getModel() == null) {
            setModel(new Order1Contract.Model());
        }
    }

    @Override
    public void onOrderMagioClick() {
        // If the parent fragment is not an OrderRegistrationContract.View, nothing happens, and no
        // analytics event is sent either.
        if (getParentFragment() != null && getParentFragment() instanceof OrderRegistrationContract.View){
            ((OrderRegistrationContract.View) getParentFragment()).navigate(Order2Fragment.newInstance());
            GAHelper.sendEvent(new OrderEvent("event_order_click_on_want_order"));
        }
    }

    @Override
    public void onOrderedMagioClick() {
        if (getParentFragment() != null && getParentFragment() instanceof OrderRegistrationContract.View){
            ((OrderRegistrationContract.View) getParentFragment()).navigate(OrderIDFragment.newInstance());
            GAHelper.sendEvent(new OrderEvent("event_order_click_on_have_magio_go"));
        }
    }
}
