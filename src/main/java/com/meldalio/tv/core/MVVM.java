package com.meldalio.tv.core;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import eu.inloop.viewmodel.IView;

/**
 * Base contracts of the MVVM screens. Each screen contract extends these with its own View and
 * ViewModel interfaces.
 */
public interface MVVM {

    interface View extends IView {

        void showToast(@StringRes int res);

        void showToast(@NonNull String message);

        void showProgress();

        void hideProgress();

    }

    interface ViewModel {

    }

}
