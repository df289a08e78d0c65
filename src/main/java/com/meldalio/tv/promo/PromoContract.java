package com.meldalio.tv.promo;

import android.support.annotation.Nullable;

import com.meldalio.tv.api.model.Banner;
import com.meldalio.tv.core.MVVM;

import java.util.List;

import org.parceler.Parcel;

public interface PromoContract {

    interface View extends MVVM.View {

        /**
         * Each call replaces all pages; null or empty leaves the pager empty.
         */
        void showPages(@Nullable List<Banner> banners);

    }

    interface ViewModel extends MVVM.ViewModel {
    }

    /**
     * Parceler bean serialization. The banners stay null on the fallback model.
     */
    @Parcel(Parcel.Serialization.BEAN)
    class Model {

        @Nullable
        private List<Banner> banners;

        @Nullable
        public List<Banner> getBanners() {
            return banners;
        }

        public void setBanners(@Nullable List<Banner> banners) {
            this.banners = banners;
        }
    }

}
