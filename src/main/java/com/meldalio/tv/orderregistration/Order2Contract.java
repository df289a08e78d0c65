/*
 * Defines the second order screen: a Model whose three strings are fixed when it is built, a View
 * that can open the support-call dialog, and a ViewModel with four link and navigation handlers.
 */
package com.meldalio.tv.orderregistration;

import com.meldalio.tv.core.MVVM;

import org.parceler.Parcel;

public interface Order2Contract {

    @Parcel(Parcel.Serialization.BEAN)
    class Model {
        /**
         * These fields are final and set in place, so every instance holds the same values,
         * including one rebuilt from a parcel, and nothing needs to be parcelled.
         */
        private final String dialNumber = "0800 000 000";
        private final String webUrl = "https://www.operator.example/tv/app";
        private final String storesUrl = "https://www.operator.example/stores";

        public String getDialNumber() {
            return dialNumber;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public String getStoresUrl() {
            return storesUrl;
        }
    }

    interface View extends MVVM.View {
        void onCallSupportClick();
    }

    interface ViewModel extends MVVM.ViewModel {
        void onWebClick();

        void onStoreClick();

        void onBackClick();

        void onOrderedClick();
    }
}
