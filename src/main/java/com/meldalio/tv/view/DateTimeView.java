/*
 * Shows a program's start date and time, optionally followed by its end time, in two text views.
 * The showEndTime flag comes from the DateTimeView styleable attribute when the view is built from
 * XML and can be changed through the setter. setData reads the flag on each call, so a change only
 * shows after the next setData. Both text views are bound in onFinishInflate, so setData and
 * setOnDarkBackground need a view inflated from a layout.
 */
package com.meldalio.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.Time;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.fragment.tv.ProgramHelper;
import com.meldalio.tv.service.ProgramService;

import eu.inloop.android.util.SL;
import eu.inmite.android.fw.utils.DateTimeUtils;

public class DateTimeView extends LinearLayout {

    @Bind(R.id.date)
    TextView dateView;
    @Bind(R.id.time)
    TextView timeView;

    public boolean isShowEndTime() {
        return showEndTime;
    }

    public void setShowEndTime(boolean showEndTime) {
        this.showEndTime = showEndTime;
    }

    private boolean showEndTime;

    public DateTimeView(Context context) {
        super(context);
    }

    public DateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        retrieveCustomAttributes(context, attrs);
    }

    public DateTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        retrieveCustomAttributes(context, attrs);
    }

    private void retrieveCustomAttributes(Context context, AttributeSet attrs) {
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.DateTimeView);
        // A missing attribute means the end time is shown. Only the attribute-set constructors
        // read it, so the one-argument constructor leaves showEndTime false.
        this.showEndTime = attrsArray.getBoolean(R.styleable.DateTimeView_showEndTime, true);
        // The flag value has already been copied into showEndTime, so the TypedArray can be
        // recycled.
        attrsArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The @Bind fields are resolved against this view's own children, which exist only once
        // inflation has finished.
        ButterKnife.bind(this);
    }

    public void setData(long startTimeInMillis, long endTimeInMillis) {
        setData(startTimeInMillis, endTimeInMillis, false);
    }

    public void setOnDarkBackground() {

        // Light date text and grey time text are used for a dark background.
        dateView.setTextColor(getResources().getColor(R.color.white));
        timeView.setTextColor(getResources().getColor(R.color.gray_4));
    }

    public void setData(long startTimeInMillis, long endTimeInMillis, boolean hideDayOnSmallDisplay) {
        // Time turns the start millis into calendar fields, which the program helper formats as
        // the date label.
        Time time = new Time();
        time.set(startTimeInMillis);

        // ProgramService is fetched through SL on every call rather than being held in a field.
        ProgramHelper programHelper = SL.get(ProgramService.class).getProgramHelper();
        String date;
        date = programHelper.getPrintableDate(time).toString();
        dateView.setText(date.toUpperCase());

        // For example, if formatTime gives 20:00 for the start and 21:30 for the end, the label is
        // "20:00 - 21:30" with showEndTime true and just "20:00" with it false.
        String timeViewString = DateTimeUtils.formatTime(getContext(), startTimeInMillis);
        if (showEndTime) {
            timeViewString += " - " + DateTimeUtils.formatTime(getContext(), endTimeInMillis);
        }
        timeView.setText(timeViewString);
    }
}
