package com.brilevik.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevik.view.utils.CalendarUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar built from plain views: a title between previous and next buttons, the week day
 * names and six weeks of day cells. Days outside the shown month are hidden. A tapped day becomes
 * the selected day unless the interceptor rejects it; decorators style every cell on each redraw.
 */
public class CustomCalendarView extends LinearLayout {

    private static final int WEEKS = 6;
    private static final int DAYS_IN_WEEK = 7;
    private static final int CELL_HEIGHT_DP = 40;

    private TextView mMonthTitle;
    private final TextView[] mWeekDayViews = new TextView[DAYS_IN_WEEK];
    private final DayView[] mDayViews = new DayView[WEEKS * DAYS_IN_WEEK];
    private ColorStateList mDefaultDayTextColors;

    /**
     * First day of the shown month.
     */
    private Calendar mCurrentCalendar;
    private int mFirstDayOfWeek = Calendar.SUNDAY;
    private Date mSelectedDay;
    private List<DayDecorator> mDecorators = Collections.emptyList();
    private DateInterceptor mInterceptor;
    private CalendarListener mListener;

    private final OnClickListener mDayClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Date date = ((DayView) view).getDate();
            if (mInterceptor != null && mInterceptor.intercept(date)) {
                return;
            }
            mSelectedDay = date;
            decorateDays();
            if (mListener != null) {
                mListener.onDateSelected(date);
            }
        }
    };

    public CustomCalendarView(Context context) {
        super(context);
        init();
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CELL_HEIGHT_DP, getResources().getDisplayMetrics());

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        mMonthTitle = new TextView(getContext());
        mMonthTitle.setGravity(Gravity.CENTER);
        mMonthTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        header.addView(createMonthButton("\u2039", -1), new LayoutParams(cellHeight, cellHeight));
        header.addView(mMonthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(createMonthButton("\u203a", 1), new LayoutParams(cellHeight, cellHeight));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekRow = createRow();
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            weekRow.addView(label, new LayoutParams(0, cellHeight, 1));
            mWeekDayViews[i] = label;
        }

        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = createRow();
            for (int day = 0; day < DAYS_IN_WEEK; day++) {
                DayView dayView = new DayView(getContext());
                dayView.setGravity(Gravity.CENTER);
                dayView.setOnClickListener(mDayClickListener);
                row.addView(dayView, new LayoutParams(0, cellHeight, 1));
                mDayViews[week * DAYS_IN_WEEK + day] = dayView;
            }
        }
        mDefaultDayTextColors = mDayViews[0].getTextColors();

        updateWeekDayNames();
        refreshCalendar(Calendar.getInstance());
    }

    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView createMonthButton(String text, final int months) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrentCalendar.add(Calendar.MONTH, months);
                refreshCalendar(mCurrentCalendar);
                if (mListener != null) {
                    mListener.onMonthChanged(mCurrentCalendar.getTime());
                }
            }
        });
        return button;
    }

    private void updateWeekDayNames() {
        String[] names = DateFormatSymbols.getInstance(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            // Calendar day constants run from SUNDAY = 1 to SATURDAY = 7, the indexes of names.
            mWeekDayViews[i].setText(names[(mFirstDayOfWeek - 1 + i) % DAYS_IN_WEEK + 1]);
        }
    }

    /**
     * Takes a Calendar constant, e.g. Calendar.MONDAY, for the first column.
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        mFirstDayOfWeek = firstDayOfWeek;
        updateWeekDayNames();
        refreshCalendar(mCurrentCalendar);
    }

    public void setMonthTypeface(Typeface typeface) {
        mMonthTitle.setTypeface(typeface);
    }

    public void setWeekTypeface(Typeface typeface) {
        for (TextView label : mWeekDayViews) {
            label.setTypeface(typeface);
        }
    }

    public void setDayTypeface(Typeface typeface) {
        for (DayView dayView : mDayViews) {
            dayView.setTypeface(typeface);
        }
    }

    /**
     * Applied in list order on each redraw, after every cell is reset to no background and the
     * default text color.
     */
    public void setDecorators(List<DayDecorator> decorators) {
        mDecorators = decorators;
    }

    /**
     * A day for which the interceptor returns true cannot be selected.
     */
    public void setInterceptor(DateInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    public void setCalendarListener(CalendarListener listener) {
        mListener = listener;
    }

    public Date getSelectedDay() {
        return mSelectedDay;
    }

    /**
     * Only stores the day; it shows on the next refreshCalendar.
     */
    public void setSelectedDay(Date selectedDay) {
        mSelectedDay = selectedDay;
    }

    /**
     * Shows the month that contains the given calendar's date. The calendar itself is not changed.
     */
    public void refreshCalendar(Calendar calendar) {
        mCurrentCalendar = (Calendar) calendar.clone();
        mCurrentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mMonthTitle.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(mCurrentCalendar.getTime()));

        int month = mCurrentCalendar.get(Calendar.MONTH);
        Calendar day = (Calendar) mCurrentCalendar.clone();
        // Steps back to the first column's day, e.g. two days when the month starts on a
        // Wednesday and weeks start on Monday.
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - mFirstDayOfWeek + DAYS_IN_WEEK) % DAYS_IN_WEEK));
        for (DayView dayView : mDayViews) {
            dayView.bind(CalendarUtils.normalize(day.getTime()));
            dayView.setVisibility(day.get(Calendar.MONTH) == month ? VISIBLE : INVISIBLE);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        decorateDays();
    }

    private void decorateDays() {
        for (DayView dayView : mDayViews) {
            dayView.setBackgroundResource(0);
            dayView.setTextColor(mDefaultDayTextColors);
            for (DayDecorator decorator : mDecorators) {
                decorator.decorate(dayView);
            }
        }
    }
}
