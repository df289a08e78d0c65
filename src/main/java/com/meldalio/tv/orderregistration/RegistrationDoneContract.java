/*
 * Ties the registration-done screen's empty Parceler model to a plain view and a view model with
 * one login action.
 */
package com.meldalio.tv.orderregistration;

import com.meldalio.tv.core.MVVM;

import org.parceler.Parcel;

public interface RegistrationDoneContract {

    @Parcel(Parcel.Serialization.BEAN)
    class Model {

    }

    interface View extends MVVM.View {
    }

    interface ViewModel extends MVVM.ViewModel {
        void onLoginClick();
    }
}
