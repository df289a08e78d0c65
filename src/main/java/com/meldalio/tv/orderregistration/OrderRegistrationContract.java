/*
 * Declares the registration host's contract. Model keeps the current progress tab in an observable
 * field that starts at ORDER. View lets child steps navigate and lets the host redraw the progress
 * for a tab. Tab lists the steps, with OTHER for anything unrecognised.
 */
package com.meldalio.tv.orderregistration;

import android.databinding.ObservableField;
import android.support.v4.app.Fragment;

import com.meldalio.tv.core.MVVM;

import org.parceler.Parcel;

public interface OrderRegistrationContract {

    @Parcel(Parcel.Serialization.BEAN)
    public static class Model {
        public Model() { }

        private final ObservableField<Tab> tab = new ObservableField<>(Tab.ORDER);

        public ObservableField<Tab> getTab() {
            return tab;
        }
    }

    public interface ViewModel extends MVVM.ViewModel {
    }

    public interface View extends MVVM.View {
        void navigate(Fragment fragment);

        void navigateBack();

        void onTabChange(Tab tab);
    }

    public enum Tab {
        ORDER, CODE, REGISTRATION, DONE, OTHER;
    }
}
