/*
 * Declares the about screen's MVVM pieces. The view receives a list of pages, and the model holds
 * every Page in declaration order. Each Page pairs a title string resource with a URL taken from
 * ConfigService through SL when the enum is initialised.
 */
package com.meldalio.tv.about;

import android.support.annotation.StringRes;

import com.meldalio.magiogo.R;
import com.meldalio.tv.core.MVVM;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.Arrays;
import java.util.List;

import org.parceler.Parcel;

@SuppressWarnings("WeakerAccess")
public interface AboutContract {

    interface View extends MVVM.View {

        void showPages(List<Page> pages);

    }

    @Parcel(Parcel.Serialization.BEAN)
    class Model {

        private final List<Page> pages;

        public Model() {
            // Arrays.asList gives a fixed-size list, so pages cannot be added or removed later.
            this.pages = Arrays.asList(Page.values());
        }

        public List<Page> getPages() {
            return pages;
        }

    }

    interface ViewModel extends MVVM.ViewModel {

    }

    enum Page {

        MAGIO(R.string.about_page_one, SL.get(ConfigService.class).getAboutFirstUrl()),
        FEATURES(R.string.about_page_two, SL.get(ConfigService.class).getAboutSecondUrl());

        @StringRes final int res;
        final String url;

        Page(@StringRes int res, String url) {
            this.res = res;
            this.url = url;
        }

    }

}
