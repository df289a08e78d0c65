/*
 * Shows one TV reminder as a list row: channel logo, programme title, an upper-cased date line,
 * the start time and an optional reminder note, plus a selection checkbox for edit mode.
 * ButterKnife fills the view fields in onFinishInflate, so setData and setCheckState may only run
 * after inflation. The language service is fetched there too, and it is used only when the layout
 * includes the note view.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.format.Time;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.db.model.TvReminder;
import com.meldalio.tv.fragment.tv.ProgramHelper;
import com.meldalio.tv.fragment.tv.TVRemindersFragment;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;
import eu.inmite.android.fw.utils.DateTimeUtils;

public class TvReminderListItemView extends LinearLayout implements ViewAdapter.ISettableView<TvReminder>, TVRemindersFragment.TvReminderCheckedAdapter.ICheckableView {

    @Bind(R.id.title)
    TextView vTitle;

    @Bind(R.id.subtitle)
    TextView vSubtitle;

    @Bind(R.id.time)
    TextView vTime;

    @Nullable
    @Bind(R.id.note)
    TextView vNote;

    @Bind(R.id.channelLogoView)
    ChannelLogoView vChannelLogoView;
 
    @Bind(R.id.checkbox)
    CheckBox vCheckBox;
    
    private LanguageService mLanguageService;

    public TvReminderListItemView(Context context) {
        super(context);
    }

    public TvReminderListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TvReminderListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
        // The service locator lookup is skipped in the layout editor preview, where isInEditMode
        // is true, which leaves mLanguageService null there.
        if (!isInEditMode()) {
            mLanguageService = SL.get(LanguageService.class);
        }
    }

    @Override
    public void setData(TvReminder item) {
        vChannelLogoView.setChannel(item.getChannelName(), item.getLogoUrl());
        vTitle.setText(item.getName());
        ProgramHelper programHelper = new ProgramHelper(getContext());
        // The start timestamp is copied into an android.text.format.Time because
        // ProgramHelper.getPrintableDate takes that type. The same timestamp is formatted
        // separately for the time field below.
        Time time = new Time();
        time.set(item.getStartTimestamp());
        String date = programHelper.getPrintableDate(time).toString();
        vSubtitle.setText(date.toUpperCase());
        String timeViewString = DateTimeUtils.formatTime(getContext(), item.getStartTimestamp());
        vTime.setText(timeViewString);
        if (vNote != null) {
            // The reminder's minutes-before value fills the placeholder of a localised string
            // resource.
            vNote.setText(mLanguageService.getString(R.string.tv_reminder_notify_x_minutes_before, 
                    item.getReminedBeforeInMinutes()));
        }
    }

	@Override
	public void setCheckState(boolean editMode, boolean isChecked) {
		// Leaving edit mode also unchecks the box, so a hidden checkbox never carries a stale
		// tick. In edit mode the caller's checked state is applied and the box is shown.
		if (!editMode) {
			vCheckBox.setChecked(false);
			vCheckBox.setVisibility(GONE);
		} else {
            vCheckBox.setChecked(isChecked);
			vCheckBox.setVisibility(VISIBLE);
		}
		
	}
}
