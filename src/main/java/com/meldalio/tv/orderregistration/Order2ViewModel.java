/*
 * Carries out the actions of the second order screen. Link clicks open the model's web or store
 * address through the activity. Back and already-ordered clicks go through the parent fragment's
 * OrderRegistrationContract.View. callSupport dials the model's number. Every action except
 * callSupport logs an OrderEvent, and each does nothing while its activity or parent fragment is
 * missing.
 */
package com.meldalio.tv.orderregistration;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meldalio.tv.analytics.order.OrderEvent;
import com.meldalio.tv.core.BaseViewModel;
import com.meldalio.tv.util.Util;

import eu.inmite.android.fw.helper.GAHelper;

public class Order2ViewModel extends BaseViewModel<Order2Contract.View, Order2Contract.Model> implements Order2Contract.ViewModel {

    @Override
    public void onCreate(@Nullable Bundle savedBundle, @Nullable Bundle extras) {
        super.onCreate(savedBundle, extras);

        // A restored model is kept; otherwise a new one supplies the fixed number and addresses.
        if (getModel() == null) {
            setModel(new Order2Contract.Model());
        }
    }

    @Override
    public void onWebClick() {
        // While no activity is attached, nothing is opened and no event is logged.
        if (getActivity() != null) {
            Util.openWeb(getActivity(), getModel().getWebUrl());
            GAHelper.sendEvent(new OrderEvent("event_order_click_on_link"));
        }
    }

    @Override
    public void onStoreClick() {
        if (getActivity() != null) {
            Util.openWeb(getActivity(), getModel().getStoresUrl());
            GAHelper.sendEvent(new OrderEvent("event_order_click_on_shop_list"));
        }
    }

    @Override
    public void onBackClick() {
        if (getParentFragment() != null && getParentFragment() instanceof OrderRegistrationContract.View){
            ((OrderRegistrationContract.View) getParentFragment()).navigateBack();
            GAHelper.sendEvent(new OrderEvent("event_order_click_on_back"));
        }
    }

    @Override
    public void onOrderedClick() {
        if (getParentFragment() != null && getParentFragment() instanceof OrderRegistrationContract.View){
            ((OrderRegistrationContract.View) getParentFragment()).navigate(OrderIDFragment.newInstance());
            GAHelper.sendEvent(new OrderEvent("event_order_click_on_have_magio_go"));
        }
    }

    /**
     * Package-private, because it is called by Order2Fragment after the user confirms the support
     * dialog; it logs no event.
     */
    void callSupport() {
        if (getActivity() != null) {
            Util.dial(getActivity(), getModel().getDialNumber());
        }
    }
}
