/*
 * A list row that shows one ProgramList entry: its channel logo plus the start time, title and
 * short description of its program. Views are bound and the settings and language services fetched
 * from SL in onFinishInflate, so the row must be inflated from XML before setData is called.
 * setData then fills each view from the item.
 */
package com.meldalio.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.ProgramList;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;
import eu.inmite.android.fw.utils.DateTimeUtils;

public class SearchResultView extends LinearLayout implements ViewAdapter.ISettableView<ProgramList> {
    @Bind(R.id.channelLogoView) ChannelLogoView vChannelLogo;
    @Bind(R.id.txtChannelName) TextView vTxtChannelName;
    @Bind(R.id.current_program_time) TextView vCurrentProgramTime;
    @Bind(R.id.current_program_title) TextView vCurrentProgramTitle;
    @Bind(R.id.current_program_short_description) TextView vCurrentProgramDescription;

    private AppSettingsService mAppSettingsService;
    private LanguageService mLanguageService;


    public SearchResultView(Context context) {
        super(context);
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both services are passed to the item in setData, so they are fetched here, at inflation,
        // before any data arrives.
        mAppSettingsService = SL.get(AppSettingsService.class);
        mLanguageService = SL.get(LanguageService.class);
        // Binds against this view's own children, which exist only once inflation has finished.
        ButterKnife.bind(this);
    }

    @Override
    public void setData(ProgramList channelsItem) {
        vChannelLogo.setChannel(channelsItem.getChannelName(), channelsItem.getChannelLogoUrl());
        // The start time is kept in milliseconds and formatted using this view's context.
        vCurrentProgramTime.setText(DateTimeUtils.formatTime(getContext(), channelsItem.getStartInMillis()));
        // The item builds the title and description from the two services rather than exposing raw
        // fields.
        vCurrentProgramTitle.setText(channelsItem.getSafeName(mAppSettingsService, mLanguageService));
        vCurrentProgramDescription.setText(channelsItem.getSafeShortDescription(mAppSettingsService, mLanguageService));
    }
}
