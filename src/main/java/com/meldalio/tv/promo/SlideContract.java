/*
 * Contract for one promo slide. It has empty View and ViewModel markers and an immutable Model
 * holding a nullable image URL, which Parceler rebuilds through the annotated constructor.
 */
package com.meldalio.tv.promo;

import android.support.annotation.Nullable;

import com.meldalio.tv.core.MVVM;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

public interface SlideContract {

    interface View extends MVVM.View {

    }

    interface ViewModel extends MVVM.ViewModel {
    }

    @org.parceler.Parcel(Parcel.Serialization.BEAN)
    class Model {

        @Nullable
        private final String imageUrl;

        @ParcelConstructor
        public Model(@Nullable String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Nullable
        public String getImageUrl() {
            return imageUrl;
        }
    }

}
