/*
 * Groups the pieces of the archive date picker: the View is told of date changes, the ViewModel
 * validates, stores, confirms and cancels picks, and a Listener receives the outcome. Model holds
 * the one nullable picked date and is rebuilt through its annotated constructor, which read calls
 * with the stored date.
 */
package com.meldalio.tv.archive;

import android.support.annotation.Nullable;

import com.meldalio.tv.core.MVVM;

import java.util.Date;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

public interface ArchiveCalendarContract {

    interface View extends MVVM.View {
        void onDateChanged(Date date);
    }

    interface ViewModel extends MVVM.ViewModel {

        boolean isValid(Date date);

        void onDatePicked(Date date);

        boolean onDateConfirmed();

        boolean onDateCancelled();
    }

    interface Listener {
        void onArchiveCalendarPicked(Date date);
        void onArchiveCalendarCanceled();
    }

    @Parcel(Parcel.Serialization.BEAN)
    class Model {
        @Nullable private Date date;

        @ParcelConstructor public Model(@Nullable Date date) {
            this.date = date;
        }

        @Nullable public Date getDate() {
            return date;
        }

        public void setDate(@Nullable Date date) {
            this.date = date;
        }
    }

}
