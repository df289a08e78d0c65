/*
 * Defines the screen where a user enters an existing order code. The Model holds the selected Mode
 * and the typed code as observable fields for data binding. The View shows mode text, a hint popup
 * and a format error, and the ViewModel validates and submits. Each Mode carries the regular
 * expression for its code format.
 */
package com.meldalio.tv.orderregistration;

import android.databinding.ObservableField;
import android.support.annotation.NonNull;

import com.meldalio.tv.core.MVVM;

import org.parceler.Parcel;

public interface OrderIDContract {

    @Parcel(Parcel.Serialization.BEAN)
    class Model {
        /**
         * Starts on TV; code holds no value until something is typed or set.
         */
        private final ObservableField<Mode> mode = new ObservableField<>(Mode.TV);
        private final ObservableField<String> code = new ObservableField<>();

        public ObservableField<Mode> getMode() {
            return mode;
        }

        public ObservableField<String> getCode() {
            return code;
        }
    }

    interface View extends MVVM.View {
        void onModeChange(@NonNull Mode mode);

        void onHintClick(android.view.View view);

        void showCodeError();
    }

    interface ViewModel extends MVVM.ViewModel {
        boolean isCodeValid();

        void onModeClick(@NonNull Mode mode);

        void onAcceptClick();

        void onBackClick();
    }

    enum Mode {
        TV("^.*"),
        PAUSAL("^.*"),
        /**
         * As a full match, STANDALONE accepts 8 or 9 characters, such as 12345678, while TV and
         * PAUSAL accept any text without line breaks.
         */
        STANDALONE("^.{8,9}");

        final String pattern;

        Mode(String pattern) {
            this.pattern = pattern;
        }
    }
}
