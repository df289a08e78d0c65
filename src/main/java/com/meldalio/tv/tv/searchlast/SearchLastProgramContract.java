/*
 * Groups the MVVM parts of the saved search strings screen: an empty parcelable model, a view that
 * shows or adds strings, and a view model that adds one or clears all.
 */
package com.meldalio.tv.tv.searchlast;

import com.meldalio.tv.core.MVVM;

import java.util.Set;

import org.parceler.Parcel;

public interface SearchLastProgramContract {

    @Parcel(Parcel.Serialization.BEAN)
    class Model {
    }

    interface View extends MVVM.View {

        void showItems(Set<String> items);
        void addItem(String last);
    }

    interface ViewModel extends MVVM.ViewModel{

        void addItem(String last);

        void clear();
    }
}
