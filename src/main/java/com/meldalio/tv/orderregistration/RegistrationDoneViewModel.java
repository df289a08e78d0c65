/*
 * Supplies an empty model on create when none is set. A login click asks the parent
 * OrderRegistrationContract.View to navigate to LoginFragment.newInstance(null, false) and then
 * sends the login analytics event. When the parent is missing or does not implement that
 * interface, neither the navigation nor the event happens.
 */
package com.meldalio.tv.orderregistration;

import android.os.Bundle;

import com.meldalio.tv.analytics.order.OrderEvent;
import com.meldalio.tv.core.BaseViewModel;
import com.meldalio.tv.fragment.LoginFragment;

import eu.inmite.android.fw.helper.GAHelper;

public class RegistrationDoneViewModel extends BaseViewModel<RegistrationDoneContract.View, RegistrationDoneContract.Model> implements RegistrationDoneContract.ViewModel {

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle arguments) {
        super.onCreate(savedInstanceState, arguments);
        if (getModel() == null) {
            setModel(new RegistrationDoneContract.Model());
        }
    }

    @Override
    public void onLoginClick() {
        if (getParentFragment() != null && getParentFragment() instanceof OrderRegistrationContract.View) {
            ((OrderRegistrationContract.View) getParentFragment()).navigate(LoginFragment.newInstance(null, false));
            //#event_order_click_login
            GAHelper.sendEvent(new OrderEvent("event_order_click_login"));
        }
    }
}
