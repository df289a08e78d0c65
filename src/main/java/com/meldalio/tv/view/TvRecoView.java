/*
 * A live-program row for one TvTip. onFinishInflate fetches the settings and language services,
 * binds the views and sets the live label text. setData shows the tip's channel and title, or a
 * not-available state for a null tip.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.TvTip;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;

public class TvRecoView extends LinearLayout implements ViewAdapter.ISettableView<TvTip> {

	@Bind(R.id.channelLogoView)
	ChannelLogoView vChannelLogo;

	@Bind(R.id.current_program_time)
	TextView vCurrentProgramTime;

	@Bind(R.id.current_program_title)
	TextView vCurrentProgramTitle;

	@Bind(R.id.current_program_progress)
	ProgressBar vCurrentProgramProgress;

	@Bind(R.id.txtRight)
	TextView vTxtRight;

	@Bind(R.id.txtChannelName)
	TextView vTxtChannelName;

	@Bind(R.id.channel_logo_part)
	View vChannelLogoPart;

	private LanguageService mLanguageService;
	private AppSettingsService mAppSettingsService;

	public TvRecoView(Context context) {
		super(context);
	}

	public TvRecoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TvRecoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mAppSettingsService = SL.get(AppSettingsService.class);
		mLanguageService = SL.get(LanguageService.class);
		// Both the services and the bound views must exist before initStrings, which reads
		// mLanguageService and writes vTxtRight.
		ButterKnife.bind(this);
		initStrings();

	}

	private void initStrings() {
		vTxtRight.setText(mLanguageService.getString(R.string.tv_channel_live));
	}

	@Override
	public void setData(TvTip tvTip) {
		if (tvTip != null) {
			// Only the channel name is passed; the logo URL is null here.
			vChannelLogo.setChannel(tvTip.getChannelName(), null);
			vCurrentProgramTitle.setText(tvTip.getTitle());
			// The progress bar and live label are made visible again because an earlier null tip
			// may have hidden them.
			vCurrentProgramProgress.setVisibility(VISIBLE);
			vTxtRight.setVisibility(VISIBLE);
			if (tvTip.getDetail() != null) {
				tvTip.getDetail();
			}
		} else {
			vChannelLogo.setChannel(null, null);
			clearProgramRelatedViews();
		}
	}

	/**
	 * Resets the row for a missing program: empty time, a not-available title and zero progress,
	 * with the progress bar and live label removed from layout.
	 */
	private void clearProgramRelatedViews() {
		vCurrentProgramTime.setText("");
		vCurrentProgramTitle.setText(mLanguageService.getString(R.string.tv_schedule_live_next_not_available));
		vCurrentProgramProgress.setProgress(0);
		vCurrentProgramProgress.setVisibility(GONE);
		vTxtRight.setVisibility(GONE);
	}


}
