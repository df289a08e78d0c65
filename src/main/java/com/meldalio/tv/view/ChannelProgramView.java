/*
 * A list row for one channel, showing its logo, the live programme's start time, title and
 * progress, the next programme, a live label and recording indicators. It shows an error line
 * instead when no live programme is known. onFinishInflate fetches the settings and language
 * services, binds the views and sets the live label. setData then either fills the programme views
 * and makes the logo area start live playback, or hides them through clearProgramRelatedViews. In
 * the layout editor the services are skipped and string resources are used directly.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.ProjectBaseActivity;
import com.meldalio.tv.analytics.tvprogram.TVProgramEvent;
import com.meldalio.tv.api.model.ChannelsItem;
import com.meldalio.tv.api.model.ProgramEpg;
import com.meldalio.tv.player.PlayerActivity;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.LanguageService;
import com.meldalio.tv.util.AppCrouton;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;
import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.utils.DateTimeUtils;
import eu.inmite.android.fw.utils.UIUtils;

public class ChannelProgramView extends LinearLayout implements ViewAdapter.ISettableView<ChannelsItem> {

    @Bind(R.id.channelLogoView)
    ChannelLogoView vChannelLogo;

    @Bind(R.id.channel_logo_part)
    View vChannelLogoPart;

    @Bind(R.id.current_program_time)
    TextView vCurrentProgramTime;

    @Bind(R.id.current_program_title)
    TextView vCurrentProgramTitle;

    @Bind(R.id.current_program_progress)
    ProgressBar vCurrentProgramProgress;

    @Bind(R.id.next_program_time)
    TextView vNextProgramTime;

    @Bind(R.id.next_program_title)
    TextView vNextProgramTitle;

    @Bind(R.id.txtRight)
    TextView vTxtRight;

    @Bind(R.id.txtChannelName)
    TextView vTxtChannelName;

    @Bind(R.id.indicator_go)
    ImageView vIndicatorGo;
    @Bind(R.id.indicator_tv)
    ImageView vIndicatorTv;

    @Bind(R.id.error)
    TextView error;

    /**
     * This is null in the layout editor, where the SL lookups are skipped; every use below is
     * guarded by isInEditMode.
     */
    @Nullable
    private AppSettingsService mAppSettingsService;

    @Nullable
    private LanguageService mLanguageService;

    public ChannelProgramView(Context context) {
        super(context);
    }

    public ChannelProgramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ChannelProgramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            mAppSettingsService = SL.get(AppSettingsService.class);
            mLanguageService = SL.get(LanguageService.class);
        }
        ButterKnife.bind(this);

        // This runs after binding because it writes to vTxtRight.
        initStrings();
    }

    private void initStrings() {
        if (!isInEditMode()) {
            vTxtRight.setText(mLanguageService.getString(R.string.tv_channel_live));
        } else {
            vTxtRight.setText(R.string.tv_channel_live);
        }
    }

    @Override
    public void setData(final ChannelsItem data) {
        if (data != null) {
            // The channel logo is set even when no live programme exists.
            vChannelLogo.setChannel(data.getChannel().getName(), data.getChannel().getLogoUrl());

            final ProgramEpg p = data.getLive();
            if (p != null) {
                // These are shown again because an earlier clearProgramRelatedViews call on this
                // view may have hidden them.
                vCurrentProgramTime.setVisibility(VISIBLE);
                vCurrentProgramTitle.setVisibility(VISIBLE);
                vCurrentProgramProgress.setVisibility(VISIBLE);
                vNextProgramTime.setVisibility(VISIBLE);
                vNextProgramTitle.setVisibility(VISIBLE);
                error.setVisibility(GONE);

                vCurrentProgramTime.setText(DateTimeUtils.formatTime(getContext(), p.getStartInMillis()));
                if (!isInEditMode()) {
                    // The title comes from getSafeName with both services; the editor shows the
                    // parental-protected string instead.
                    vCurrentProgramTitle.setText(p.getSafeName(mAppSettingsService, mLanguageService));
                } else {
                    vCurrentProgramTitle.setText(R.string.parental_protected);
                }
                vCurrentProgramProgress.setProgress(p.getProgress());

                ProgramEpg next = data.getNext();
                if (next != null) {
                    vNextProgramTime.setText(DateTimeUtils.formatTime(getContext(), next.getStartInMillis()));
                    if (!isInEditMode()) {
                        vNextProgramTitle.setText(next.getSafeName(mAppSettingsService, mLanguageService));
                    } else {
                        vNextProgramTitle.setText(R.string.parental_protected);
                    }
                } else {
                    // Without a next programme, the next-row views stay visible but empty.
                    vNextProgramTime.setText(null);
                    vNextProgramTitle.setText(null);
                }

                // The live label follows the channel's live flag, and the indicators follow the
                // live programme's recording flags.
                vTxtRight.setVisibility(data.getChannel().isHasLive() ? View.VISIBLE : View.GONE);
                vIndicatorGo.setVisibility(p.hasGoRecording() ? View.VISIBLE : View.GONE);
                vIndicatorTv.setVisibility(p.hasTvRecording() ? View.VISIBLE : View.GONE);

                // setOnClickListener also makes the view clickable again after
                // clearProgramRelatedViews turned that off.
                vChannelLogoPart.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean canPlay = true;

                        // The context may wrap the activity, so the activity is found by scanning.
                        // If it is not a ProjectBaseActivity, the login check is skipped and
                        // playback is allowed.
                        Activity activity = UIUtils.scanForActivity(getContext());
                        if (activity instanceof ProjectBaseActivity) {
                            canPlay = ((ProjectBaseActivity) activity).checkLogin();
                        } else {
                            LogManager2.e("Activity is not parent of ProjectBaseActivity");
                        }

                        if (canPlay) {
                            // Playback needs both a live programme and the channel's live flag.
                            // The analytics event carries the channel id and is sent before the
                            // player opens on that channel and programme.
                            if (data.getLive() != null && data.getChannel().isHasLive()) {
                                GAHelper.sendEvent(new TVProgramEvent("event_click_on_channel_icon", String.valueOf(data.getChannel().getChannelId())));
                                PlayerActivity.callLive(getContext(), data.getChannel().getChannelId(), data.getLive().getId(), null, false);

                            } else {
                                // Unlike the login check above, the error message appears only
                                // when the context is itself an Activity, not a wrapper around
                                // one.
                                if (getContext() instanceof Activity) {
                                    if(!isInEditMode()) {
                                        AppCrouton.error((Activity) getContext(), mLanguageService.getString(R.string.tv_schedule_live_not_available));
                                    } else {
                                        AppCrouton.error((Activity) getContext(), R.string.tv_schedule_live_not_available);
                                    }
                                }
                            }
                        }
                    }
                });

            } else {
                // A channel without a live programme shows the error line instead.
                clearProgramRelatedViews();
            }
        } else {
            // Null data clears the logo to an empty name and no image.
            vChannelLogo.setChannel(null, null);
            clearProgramRelatedViews();
        }
    }

    private void clearProgramRelatedViews() {
        vCurrentProgramTime.setVisibility(GONE);
        vCurrentProgramTitle.setVisibility(GONE);
        vCurrentProgramProgress.setVisibility(GONE);
        vNextProgramTime.setVisibility(GONE);
        vNextProgramTitle.setVisibility(GONE);
        // The indicators become INVISIBLE rather than GONE, so they keep their space in the row.
        vIndicatorGo.setVisibility(INVISIBLE);
        vIndicatorTv.setVisibility(INVISIBLE);
        vTxtRight.setVisibility(GONE);
        vChannelLogoPart.setOnClickListener(null);
        // Clicks on the logo area stay disabled until setData shows a live programme.
        vChannelLogoPart.setClickable(false);
        error.setVisibility(VISIBLE);
        if (!isInEditMode()) {
            error.setText(mLanguageService.getString(R.string.tv_schedule_live_next_not_available));
        } else {
            error.setText(R.string.tv_schedule_live_next_not_available);
        }

    }
}
