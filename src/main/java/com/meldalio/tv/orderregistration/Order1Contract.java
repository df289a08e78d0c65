/*
 * Declares the first order screen's contract: an empty parcelable Model, a plain View, and a
 * ViewModel with two click handlers.
 */
package com.meldalio.tv.orderregistration;

import com.meldalio.tv.core.MVVM;

import org.parceler.Parcel;

public interface Order1Contract {

    @Parcel(Parcel.Serialization.BEAN)
    class Model {

    }

    interface View extends MVVM.View {

    }

    interface ViewModel extends MVVM.ViewModel {
        void onOrderMagioClick();
        void onOrderedMagioClick();
    }
}
