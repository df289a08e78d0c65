/*
 * Displays one recording in a paged list with its safe name, date, time range, channel logo and an
 * icon for the recording's type and storage platform. The adapter-aware setData first applies the
 * plain setData, which hides the selection controls. It then shows the checkbox and the
 * recorded-on label only while the adapter is in edit mode. The services and the date helper are
 * created after inflation, and setData needs them.
 */
package com.meldalio.tv.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.Recording;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.fragment.parent.BasePagedGridListFragment;
import com.meldalio.tv.fragment.tv.ProgramHelper;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;
import eu.inmite.android.fw.utils.DateTimeUtils;

public class RecordingsListItemView extends LinearLayout implements BasePagedGridListFragment.PagedAdapter.ExtendedBingdingInterface<Recording>, ViewAdapter.ISettableView<Recording> {

    @Bind(R.id.title)
    TextView titleView;

    @Bind(R.id.date)
    TextView dateView;

    @Bind(R.id.time)
    TextView timeView;

    @Bind(R.id.checkbox)
    CheckBox checkBoxView;

    @Bind(R.id.tv_recorded_on)
    TextView vRecordedOn;

    @Bind(R.id.channelLogoView)
    ChannelLogoView vChannelLogoView;

    @Nullable
    @Bind(R.id.recording_type)
    ImageView vRecordingTypeIcon;

    /**
     * Formats the date line in setTime; it stays null in the layout editor.
     */
    ProgramHelper mProgramHelper;
    private AppSettingsService mAppSettingsService;
    private LanguageService mLanguageService;

    public RecordingsListItemView(Context context) {
        super(context);
    }

    public RecordingsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordingsListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // Views are bound even in the layout editor, but the helper and the services are created
        // only outside it. setData and setTime therefore need a non-editor context.
        if (!isInEditMode()) {
            mProgramHelper = new ProgramHelper(getContext());
            mAppSettingsService = SL.get(AppSettingsService.class);
            mLanguageService = SL.get(LanguageService.class);
        }
    }

    @Override
    public void setData(BasePagedGridListFragment.PagedAdapter<Recording> adapter, Recording data) {
        // The plain setData hides the checkbox and the recorded-on label. Calling it before the
        // edit-mode branch lets that branch show them again; outside edit mode they stay hidden.
        setData(data);
        if (adapter.isEditMode()) {
            this.checkBoxView.setVisibility(VISIBLE);
            checkBoxView.setChecked(data.isSelected());
            vRecordedOn.setVisibility(VISIBLE);
            vRecordedOn.setText(mLanguageService.getString(R.string.recording_on));
        }
    }

    @Override
    public void setData(Recording program) {
        titleView.setText(program.getSafeName(mAppSettingsService, mLanguageService));
        setTime(program.getStartTime(), program.getEndTime());
        vChannelLogoView.setChannel(program.getChannelName(), program.getChannelLogo());
        checkBoxView.setVisibility(View.GONE);
        vRecordedOn.setVisibility(View.GONE);

        // The icon is made visible for each known type and platform pair. Unknown cases use
        // INVISIBLE rather than GONE, which keeps the icon's space in the row.
        if (vRecordingTypeIcon != null) {
            if (program.getType() != null) {
                vRecordingTypeIcon.setVisibility(View.VISIBLE);
                switch (program.getType()) {
                    case PARKING:
                        vRecordingTypeIcon.setImageResource(R.drawable.content_tv_ic_parking);
                        break;

                    case SIMPLE:
                        // A simple recording shows the GO icon on go and the TV icon on iptv; any
                        // other platform, including null, hides the icon. Calling equals on the
                        // constant means a null platform compares false instead of failing.
                        if (StorageTypeEnum.go.equals(program.getPlatform())) {
                            vRecordingTypeIcon.setImageResource(R.drawable.content_ic_recording_go);
                        } else if (StorageTypeEnum.iptv.equals(program.getPlatform())) {
                            vRecordingTypeIcon.setImageResource(R.drawable.content_ic_recording_tv);
                        } else {
                            vRecordingTypeIcon.setVisibility(INVISIBLE);
                        }
                        break;

                    case SERIES:
                        if (StorageTypeEnum.go.equals(program.getPlatform())) {
                            vRecordingTypeIcon.setImageResource(R.drawable.content_ic_recording_ser_go);
                        } else if (StorageTypeEnum.iptv.equals(program.getPlatform())) {
                            vRecordingTypeIcon.setImageResource(R.drawable.content_ic_recording_sertv);
                        } else {
                            vRecordingTypeIcon.setVisibility(INVISIBLE);
                        }
                        break;
                    default:
                        vRecordingTypeIcon.setVisibility(INVISIBLE);
                        break;
                }
            } else {
                vRecordingTypeIcon.setVisibility(INVISIBLE);
            }
        }
    }


    /**
     * Example: if formatTime gives 20:00 for the start and 21:30 for the end, the time view shows
     * 20:00 - 21:30. The date line shows the helper's printable date for the start, upper-cased.
     */
    public void setTime(long startInMillis, long endInMillis) {
        Time time = new Time();
        time.set(startInMillis);
        // Only the start time feeds the date line, so a recording that runs past midnight shows
        // the day it started.
        String date = mProgramHelper.getPrintableDate(time).toString();
        dateView.setText(date.toUpperCase());
        String timeString = DateTimeUtils.formatTime(getContext(), startInMillis);
        timeString += " - " + DateTimeUtils.formatTime(getContext(), endInMillis);
        timeView.setText(timeString);
    }
}
