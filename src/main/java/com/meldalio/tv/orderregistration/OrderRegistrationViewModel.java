/*
 * Keeps the registration host's Model, creating a new one in onCreate only when getModel() is
 * still null.
 */
package com.meldalio.tv.orderregistration;

import android.os.Bundle;

import com.meldalio.tv.core.BaseViewModel;

public class OrderRegistrationViewModel extends BaseViewModel<OrderRegistrationContract.View, OrderRegistrationContract.Model> {

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle extras) {
        super.onCreate(savedInstanceState, extras);
        if (getModel() == null) {
            setModel(new OrderRegistrationContract.Model());
        }
    }
}
