/*
 * Shows the archive calendar as an alert dialog and forwards the user's actions to
 * ArchiveCalendarViewModel. A static factory parcels the starting model into the arguments and
 * records the target fragment. onCreateDialog builds the calendar and buttons, and onResume
 * replaces the button click handlers so the view model decides whether the dialog closes. Picks go
 * to the view model, which pushes its date back through onDateChanged, and confirm, cancel and
 * outside-touch cancellation all end at the view model.
 */
package com.meldalio.tv.archive;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brilevik.view.CalendarListener;
import com.brilevik.view.CustomCalendarView;
import com.brilevik.view.utils.CalendarUtils;
import com.meldalio.magiogo.R;
import com.meldalio.tv.core.BaseDialogViewModelFragment;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.parceler.Parcels;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class ArchiveCalendarDialogFragment
        extends BaseDialogViewModelFragment<ArchiveCalendarContract.View, ArchiveCalendarViewModel>
        implements ArchiveCalendarContract.View {
    private static final String KEY_MODEL = "arg_model";

    @Bind(R.id.calendar)
    CustomCalendarView calendar;

    /**
     * The model is stored in wrapped parcelable form under KEY_MODEL; target may be null, in which
     * case the view model falls back to the hosting activity as listener.
     */
    public static ArchiveCalendarDialogFragment newInstance(@NonNull final ArchiveCalendarContract.Model model, @Nullable Fragment target, int requestCode) {
        ArchiveCalendarDialogFragment instance = new ArchiveCalendarDialogFragment();
        Bundle bundle = new Bundle(1);
        bundle.putParcelable(KEY_MODEL, Parcels.wrap(model));
        instance.setArguments(bundle);
        instance.setCancelable(true);
        instance.setTargetFragment(target, requestCode);
        return instance;
    }

    /** True while the given calendar's dialog is on screen; false for none. */
    public static boolean isShowing(@Nullable ArchiveCalendarDialogFragment calendar) {
        return calendar != null && calendar.getDialog() != null && calendar.getDialog().isShowing();
    }

    public static ArchiveCalendarDialogFragment showDialog(@NonNull final ArchiveCalendarContract.Model model, @NonNull final Fragment target, int requestCode) {
        ArchiveCalendarDialogFragment instance = newInstance(model, target, requestCode);
        instance.show(target.getFragmentManager(), ArchiveCalendarDialogFragment.class.getName());
        return instance;
    }

    /**
     * With an activity host no target fragment is set, so results reach the activity only if it
     * implements ArchiveCalendarContract.Listener; requestCode is still recorded but with no
     * target.
     */
    public static ArchiveCalendarDialogFragment showDialog(@NonNull final ArchiveCalendarContract.Model model, @NonNull final AppCompatActivity target, int requestCode) {
        ArchiveCalendarDialogFragment instance = newInstance(model, null, requestCode);
        instance.show(target.getSupportFragmentManager(), ArchiveCalendarDialogFragment.class.getName());
        return instance;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View root = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_archive_calendar, null);
        ButterKnife.bind(this, root);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMonthTypeface(Typeface.createFromAsset(getResources().getAssets(), getString(R.string.font_tele_bold)));
        calendar.setWeekTypeface(Typeface.createFromAsset(getResources().getAssets(), getString(R.string.font_tele_bold)));
        calendar.setDayTypeface(Typeface.createFromAsset(getResources().getAssets(), getString(R.string.font_tele_medium)));
        // Each cell is checked in priority order: the selected day wins over today, today over an
        // ordinary archive day, and days isValid rejects get a transparent background. For
        // example, a selected today shows the active drawable, not the today one.
        calendar.setDecorators(Collections.singletonList(cell -> {
            if (calendar.getSelectedDay() != null && CalendarUtils.isSameDay(cell.getDate(), calendar.getSelectedDay())) {
                cell.setBackgroundResource(R.drawable.ic_calendar_active);
            } else if (CalendarUtils.isToday(cell.getDate())) {
                cell.setBackgroundResource(R.drawable.ic_calendar_today);
            } else if (getViewModel().isValid(cell.getDate())) {
                cell.setBackgroundResource(R.drawable.ic_calendar_archive);
                cell.setTextColor(ContextCompat.getColor(getActivity(), R.color.magenta));
            } else {
                cell.setBackgroundResource(android.R.color.transparent);
            }
        }));
        // The predicate is true exactly for dates isValid rejects, keeping the calendar's own
        // checks in step with the view model's window.
        calendar.setInterceptor(date -> !getViewModel().isValid(date));
        calendar.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                getViewModel().onDatePicked(date);
            }

            @Override
            public void onMonthChanged(Date date) {
                //DO NOTHING
            }
        });
        calendar.refreshCalendar(Calendar.getInstance());
        String btnPosString = getString(R.string.archive_calendar_positive);
        String btnNegString = getString(R.string.archive_calendar_negative);
        SpannableStringBuilder btnBPosSpannable = new SpannableStringBuilder(btnPosString);
        SpannableStringBuilder btnNegSpannable = new SpannableStringBuilder(btnNegString);
        btnBPosSpannable.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getResources().getAssets(), getString(R.string.font_tele_bold))), 0, btnPosString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnNegSpannable.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getResources().getAssets(), getString(R.string.font_tele_bold))), 0, btnNegString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Both button handlers are empty here and the real ones are set in onResume, because a
        // listener given to the builder is followed by an automatic dismiss, while one set on the
        // button itself lets the dialog stay open.
        return new AlertDialog.Builder(getActivity())
                .setView(root)
                .setPositiveButton(btnBPosSpannable, (dialog, whichButton) -> {

                })
                .setNegativeButton(btnNegSpannable, (dialog, whichButton) -> {

                })
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The buttons exist only once the dialog has been shown, which has happened by onResume.
        // Each click dismisses only when the view model returns true, so a missing date, an
        // out-of-window date or no listener keeps the dialog open.
        getDialog().setCanceledOnTouchOutside(true);
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            if (getViewModel().onDateConfirmed()) {
                dismiss();
            }
        });
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(view -> {
            if (getViewModel().onDateCancelled()) {
                dismiss();
            }
        });
        setModelView(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back presses and outside touches land here rather than on the negative button, so the
        // listener still hears of the cancel; the boolean result is ignored because the dialog is
        // already closing.
        getViewModel().onDateCancelled();
    }

    @Override
    public void onDateChanged(@Nullable final Date date) {
        // A null date leaves the calendar's selection as it is; otherwise the refresh redraws the
        // cells so the decorator moves the active background onto the new day.
        if (date != null) {
            calendar.setSelectedDay(date);
            calendar.refreshCalendar(Calendar.getInstance());
        }
    }
}
