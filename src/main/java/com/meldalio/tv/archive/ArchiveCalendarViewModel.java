/*
 * Keeps the picked archive date, decides which dates are allowed and when the dialog may close,
 * and reports results to a listener looked up at call time. onCreate guarantees a model exists, so
 * the later getModel() calls rely on it. Binding a view replays the stored date into it through
 * onDateChanged.
 */
package com.meldalio.tv.archive;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brilevik.view.utils.CalendarUtils;
import com.meldalio.magiogo.R;
import com.meldalio.tv.core.BaseViewModel;

import java.util.Date;

public class ArchiveCalendarViewModel extends BaseViewModel<ArchiveCalendarContract.View, ArchiveCalendarContract.Model> implements ArchiveCalendarContract.ViewModel {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable Bundle savedViewState) {
        super.onCreate(savedInstanceState, savedViewState);

        // An existing model is kept; otherwise picking starts with no date.
        if (getModel() == null) {
            setModel(new ArchiveCalendarContract.Model(null));
        }
    }

    @Override
    public void onBindView(@NonNull ArchiveCalendarContract.View view) {
        super.onBindView(view);
        view.onDateChanged(getModel().getDate());
    }

    @Override
    public boolean isValid(@Nullable Date date) {
        if (date != null) {
            date = CalendarUtils.normalize(date);
            final Date today = CalendarUtils.now();
            // the archive reaches back seven days
            return CalendarUtils.isBetween(date, CalendarUtils.addDays(today, -7), today);
        }
        return false;
    }

    @Override
    public void onDatePicked(@NonNull Date date) {
        getModel().setDate(date);
    }

    @Override
    public boolean onDateConfirmed() {
        // Returns true only after the listener has been told. A null date shows a toast, while a
        // date outside the window or a missing listener fails silently; for example, a date picked
        // ten days ago is stored by onDatePicked but refused here, so the dialog stays open.
        if (getModel().getDate() == null) {
            getViewOptional().showToast(R.string.archive_error_no_date);
        } else {
            ArchiveCalendarContract.Listener listener = getListener();
            if (listener != null && isValid(getModel().getDate())) {
                listener.onArchiveCalendarPicked(getModel().getDate());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onDateCancelled() {
        // With no listener nothing is reported, and false keeps the dialog open.
        ArchiveCalendarContract.Listener listener = getListener();
        if (listener != null) {
            listener.onArchiveCalendarCanceled();
            return true;
        }
        return false;
    }

    @Nullable private ArchiveCalendarContract.Listener getListener() {
        ArchiveCalendarContract.Listener listener = null;
        // The target fragment takes precedence over the activity; the result is null when neither
        // implements Listener.
        if (getTargetFragment() instanceof ArchiveCalendarContract.Listener) {
            listener = (ArchiveCalendarContract.Listener) getTargetFragment();
        } else if (getActivity() instanceof ArchiveCalendarContract.Listener) {
            listener = (ArchiveCalendarContract.Listener) getActivity();
        }
        return listener;
    }
}
