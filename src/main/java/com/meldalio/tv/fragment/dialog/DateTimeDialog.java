/*
 * Lets the user pick a day offset, an hour and a minute, then hands the result in milliseconds to
 * the target RecordTimeWindowFragment. newInstance stores a title and a preset time as arguments.
 * build inflates the pickers, fills them from those arguments and wires the buttons. The positive
 * listener turns the picker values into a time and returns it together with the target request
 * code.
 */
package com.meldalio.tv.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;
import com.meldalio.tv.fragment.tv.ProgramHelper;
import com.meldalio.tv.fragment.tv.RecordTimeWindowFragment;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Date time picker dialog
 */
public class DateTimeDialog extends ProjectBaseDialogFragment {

    @Bind(R.id.datePicker)
    NumberPicker vDatePicker;
    @Bind(R.id.hourPicker)
    NumberPicker vHourPicker;
    @Bind(R.id.minutePicker) NumberPicker vMinutePicker;

    private ProgramHelper mProgramHelper;
    /**
     * Builds the time starting from now: the hour and minute come from the pickers, seconds and
     * milliseconds are zeroed, and the date picker value is added as whole days. With the default
     * lenient Calendar, AM plus an HOUR of 14 resolves to 14:00. So picking day 2, hour 14 and
     * minute 5 gives the day after tomorrow at 14:05:00.000.
     */
    private final View.OnClickListener mPositiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The target fragment must be a RecordTimeWindowFragment, or this cast throws.
            RecordTimeWindowFragment fragment = (RecordTimeWindowFragment) getTargetFragment();
            Calendar time = Calendar.getInstance();
            time.set(Calendar.AM_PM, Calendar.AM);
            time.set(Calendar.HOUR, vHourPicker.getValue());
            time.set(Calendar.MINUTE, vMinutePicker.getValue());
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
            time.add(Calendar.DATE, vDatePicker.getValue());
            dismiss();
            fragment.onTimePicked(time.getTimeInMillis(), getTargetRequestCode());
        }
    };

    public static DateTimeDialog newInstance(String title, long presetTime) {
        DateTimeDialog d = new DateTimeDialog();
        Bundle args = new Bundle();
        args.putLong("presetTime", presetTime);
        args.putString("title", title);
        d.setArguments(args);
        return d;
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootLayout = inflater.inflate(R.layout.dialog_timewindow, null, false);

        ButterKnife.bind(this, rootLayout);

        builder.setView(rootLayout);
        builder.setTitle(getArguments().getString("title"));
        builder.setPositiveButton(getUpdatableString(R.string.ok), mPositiveListener);
        builder.setNegativeButton(getUpdatableString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mProgramHelper = new ProgramHelper(getActivity());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getArguments().getLong("presetTime"));


        // One hundred day entries; index i is labelled with ProgramHelper's printable date for i,
        // and the chosen index is later added to today as a number of days.
        String[] days= new String[100];
        for (int i = 0; i < days.length; i++) {
            days[i] = mProgramHelper.getPrintableDate(i).toString();
        }

        vDatePicker.setMinValue(0);
        vDatePicker.setMaxValue(days.length - 1);
        // The date picker always starts at index 0; only the hour and minute take their starting
        // values from presetTime.
        vDatePicker.setValue(0);
        vDatePicker.setWrapSelectorWheel(false);
        vDatePicker.setDisplayedValues(days);

        vHourPicker.setMinValue(0);
        vHourPicker.setMaxValue(23);
        vHourPicker.setWrapSelectorWheel(false);
        vHourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        vHourPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to two digits, so 7 shows as 07.
                return String.format("%02d", value);
            }
        });

        vMinutePicker.setMinValue(0);
        vMinutePicker.setMaxValue(59);
        vMinutePicker.setWrapSelectorWheel(false);
        vMinutePicker.setValue(calendar.get(Calendar.MINUTE));
        vMinutePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });

        return builder;
    }
}
