/*
 * Drives a full-screen TV player for one channel: it works out which program to play, fetches its
 * stream URL and starts playback, and lets the user change channel, program, recording, quality,
 * volume and brightness. onViewCreated reads the arguments, and setupView starts the quality
 * config, overflow lists, program detail and channel-lock requests. DetaiListener stores each
 * detail in mCurrentProgramDetail, refreshes the top panel and calls loadStream. loadStream picks
 * the live, DVR or archive service, registers the device first if needed, and plays once
 * checkBlackout allows it. mPlayRequested marks a started playback, and each user-driven reload
 * clears it first.
 */
package com.meldalio.tv.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.meldalio.magiogo.BuildConfig;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.analytics.live.LiveBroadcastingEvent;
import com.meldalio.tv.analytics.record.RecordEvent;
import com.meldalio.tv.analytics.tvprogram.TVProgramEvent;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.Blackout;
import com.meldalio.tv.api.model.ChannelsBrief;
import com.meldalio.tv.api.model.PlayerQualityProfile;
import com.meldalio.tv.api.model.ProgramDetail;
import com.meldalio.tv.api.model.ProgramEpg;
import com.meldalio.tv.api.model.Recording;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.model.response.ChannelViewLocksResponse;
import com.meldalio.tv.api.model.response.ChannelsBriefResponse;
import com.meldalio.tv.api.model.response.ConfigResponse;
import com.meldalio.tv.api.model.response.DetailResponse;
import com.meldalio.tv.api.model.response.EpgResponse;
import com.meldalio.tv.api.model.response.ListRecordingsResponse;
import com.meldalio.tv.api.model.response.RecordingsResponse;
import com.meldalio.tv.api.model.response.StreamUrlResponse;
import com.meldalio.tv.api.request.common.DetailRequest;
import com.meldalio.tv.api.request.common.GetConfigRequest;
import com.meldalio.tv.api.request.common.GetStreamUrlRequest;
import com.meldalio.tv.api.request.common.RegisterDevice;
import com.meldalio.tv.api.request.tv.AddRecordingRequest;
import com.meldalio.tv.api.request.tv.ChannelsBriefRequest;
import com.meldalio.tv.api.request.tv.EpgRequest;
import com.meldalio.tv.api.request.tv.GetChannelViewLocks;
import com.meldalio.tv.api.request.tv.ListRecordingsRequest;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.fragment.DevicesFragment;
import com.meldalio.tv.fragment.IRecordable;
import com.meldalio.tv.fragment.dialog.PasswordDialog;
import com.meldalio.tv.fragment.dialog.RecordProgramDialog;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ConfigService;
import com.meldalio.tv.service.LanguageService;
import com.meldalio.tv.view.ChannelLogoView;
import com.meldalio.tv.view.InfoBarWithEPGView;
import com.meldalio.tv.view.PopupMenu;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;
import eu.inmite.android.fw.App;
import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.utils.DateTimeUtils;
import eu.inmite.android.fw.utils.HashUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerFragment extends AbstractPlayerFragment implements IRecordable,
        PasswordDialog.PasswordDialogCallback, ISimpleDialogListener, Handler.Callback {

    /**
     * Three hours in milliseconds (1000 * 60 * 60 * 3 = 10,800,000). It is the forward span of the
     * program-list and channel-lock windows and the delay before continuous playback is stopped.
     */
    public static final long TIME_INTERVAL = 1000 * 60 * 60 * 3;
    /**
     * Seven hours (25,200,000 ms) before the current program's start, the backward span of the
     * program list. Together with TIME_INTERVAL, a program starting at 20:00 gets a list from
     * 13:00 to 23:00.
     */
    public static final long TIME_INTERVAL_BACK = 1000 * 60 * 60 * 7;
    private static final float MAX_ALPHA_VALUE_ANIMATION = 1f;
    private static final float MIN_ALPHA_VALUE_ANIMATION = 0f;
    /**
     * Fade-out length in milliseconds for the volume and brightness value overlays in
     * hideViewValue.
     */
    private static final int HIDE_ANIMATION_DURATION = 500;
    public static final boolean DEBUG = false;


    /**
     * Program to load when no recording id is set. -1 is what the live getInstance passes, and it
     * is reset to -1 on a channel change and when a program ends.
     */
    private long mEpgId;
    /**
     * Last usable stream response, kept so the PIN dialog and the program-end handler can start
     * playback again without a new request.
     */
    private StreamUrlResponse mStreamUrl;
    /**
     * MD5 hex of the PIN the user last entered correctly; while it matches the stored parental
     * hash, isParentalLocked reports unlocked.
     */
    private String mCurrentPinHash;

    /**
     * mInForeground follows onResume and onPause and decides whether the device-limit dialog may
     * be shown. mAllowResume is set only on that device-limit path, so that the next onResume
     * reloads the detail and, through it, the stream.
     */
    private boolean mInForeground;
    private boolean mAllowResume;
    /**
     * Channel being played. It starts with only the id from the arguments, takes its name and logo
     * from each detail response, and is replaced by a list item on a channel change.
     */
    private ChannelsBrief mCurrentChannel;
    /**
     * Playback position captured in loadStream just before a new URL is requested, so a quality
     * change can resume at the same point.
     */
    private int mCurrentPosition;
    /**
     * True when the player lists recordings instead of channels and programs. It chooses the
     * overflow content and the top-panel texts, and whether channel locks and program lists are
     * loaded.
     */
    private boolean mDisplayRecordings;
    /**
     * Recording to play; when non-empty it takes precedence over mEpgId in loadEpgDetail.
     */
    private String mRecordingId;

    @Bind(R.id.tvCurrentStartTime)
    TextView vTvCurrentStartTime;

    @Bind(R.id.tvChannelLogo)
    ChannelLogoView vChannelLogo;

    @Bind(R.id.tvChannelLogoBlock)
    ViewGroup vChannelLogoBlock;

    @Bind(R.id.tvCurrentName)
    TextView vTvCurrentName;

    @Bind(R.id.btnOpenList)
    ImageButton vBtnOpenList;

    @Bind(R.id.btnQuality)
    View vBtnQuality;

    @Bind(R.id.btnQualityTitle)
    TextView vBtnQualityTitle;

    @Bind(R.id.btnQualityLabel)
    TextView vBtnQualityLabel;

    @Bind(R.id.btnQualitySeparator)
    View vBtnQualitySeparator;

    @Bind(R.id.topPanel)
    ViewGroup vTopPanel;

    @Bind(R.id.topPanelBar)
    ViewGroup vTopPanelBar;

    @Bind(R.id.overflow)
    ViewGroup vOverflow;

    @Bind(R.id.tvChannelsList)
    ListView vTvChannelsList;

    @Bind(R.id.tvProgramsList)
    ListView vTvProgramsList;

    @Bind(R.id.volume_value)
    TextView vTvVolumeValue;

    @Bind(R.id.volume)
    LinearLayout vVolumeView;

    @Bind(R.id.brightness_value)
    TextView vTvBrightnessValue;

    @Bind(R.id.brightness)
    LinearLayout vBrightnessView;

    @Bind(R.id.info_bar)
    InfoBarWithEPGView vInfoBarWithEPGView;

    @Bind(R.id.logo_progress_image)
    ChannelLogoView vLogoProgressImage;

    @Bind(R.id.logo_progress_view)
    LinearLayout vLogoProgressView;

    @Bind(R.id.logo_progress_message)
    TextView vLogoProgressMessage;

    private ApiService mApi;
    /**
     * Starts as an empty detail so code that reads it before the first detail response, such as
     * updateCurrentProgramUI or the record click, has an object to read.
     */
    private ProgramDetail mCurrentProgramDetail =new ProgramDetail();
    /**
     * Blackout schedule for the next three hours, null until loadChannelLocks gets its answer;
     * handleMessage checks blackouts only once this is set.
     */
    private ChannelViewLocksResponse mBlackouts;
    private ViewAdapter<ChannelsBrief> mChannelsAdapter;
    private ViewAdapter<ProgramEpg> mProgramsAdapter;
    private ViewAdapter<Recording> mRecordingsAdapter;
    private PopupMenu.PopupAdapter<PlayerQualityProfile> mPopupMenuQualityAdapter;
    /**
     * Quality id sent with every stream request: "p0" until the config response replaces it with
     * the auto profile, then whatever the user picks.
     */
    private String mCurrentRequireedQuality = "p0";
    private PopupMenu mPopupMenu;
    /**
     * Visible row count of the program list minus one, measured once in scrollToPosition and used
     * to centre the current program.
     */
    private int mListChildCount;

    /**
     * Timeshift behind live in milliseconds, where 0 means live; it is sent to the server as
     * -mCurrentTimeshift / 1000 seconds.
     */
    private int mCurrentTimeshift = 0;
    /**
     * Maximum music-stream volume in AudioManager steps; it caps setAudioVolume and is the
     * denominator of the volume percentage.
     */
    private int mMaxStreamVolume;
    /**
     * Index of mCurrentChannel in the channels adapter; horizontal swipes step it by one.
     */
    private int mCurrentChannelPosition;
    /**
     * Music-stream level captured when a volume drag starts; each drag distance is added to this
     * value.
     */
    private int mCurrentVolume;
    private AudioManager mAudioManager;
    /**
     * Window brightness on a 0–255 scale, captured when a brightness drag starts.
     */
    private int mScreenBrightness;
    /**
     * mShowInfoBar, set by swipes, asks the next detail response to show the info bar once.
     * mShowLogoProgress sends progress to the channel-logo overlay from a channel change until
     * buffering stops.
     */
    private boolean mShowInfoBar;
    private boolean mShowLogoProgress;
    /**
     * Set when playback has been started for the current stream request. A stream response that
     * arrives while it is set is dropped.
     */
    private boolean mPlayRequested;

    /**
     * Handler with this fragment as its callback; it carries the program-end and play-limit
     * messages handled in handleMessage.
     */
    private Handler mHandler = new Handler(this);

    /**
     * Use static {@link #getInstance(long, long, String, boolean)} method instead.
     */
    public PlayerFragment() {}

    /**
     * Creates a player for specified channel.
     *
     * @param channelId - channelId
     * @param epgId     - epgId of a program (if known)
     */
    public static PlayerFragment getInstance(long channelId, long epgId, String recordingId, boolean displayRecordings, boolean hideUI) {
        // All options travel in the arguments bundle, so they are kept when Android re-creates the
        // fragment; onViewCreated reads them back under the same keys.
        Bundle args = new Bundle();
        args.putLong("channelId", channelId);
        args.putLong("epgId", epgId);
        args.putBoolean("displayRecordings", displayRecordings);
        args.putString("recordingId", recordingId);
        args.putBoolean("hideUI", hideUI);
        PlayerFragment f = new PlayerFragment();
        f.setArguments(args);
        return f;
    }

    public static PlayerFragment getInstance(long channelId, long epgId, String recordingId, boolean displayRecordings) {
        // Same as the five-argument form, with the player UI shown.
        return getInstance(channelId, epgId, recordingId, displayRecordings, false);
    }

    /**
     * Creates player for live stream of a channel.
     *
     * @param channelId - channelId
     */
    public static PlayerFragment getInstance(long channelId, boolean displayRecordings) {
        // epgId -1 and no recording id, so loadEpgDetail requests by channel with epg id -1.
        return getInstance(channelId, -1, null, displayRecordings);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the annotated fields through the generated binder, searching the activity's views.
        ButterKnife.bind(this, getActivity());
        mAudioManager = (AudioManager) getProjectActivity().getSystemService(Context.AUDIO_SERVICE);
        // Read once; setAudioVolume clamps to it and divides by it for the percentage label.
        mMaxStreamVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Copies the system brightness into the window before any drag, so getScreenBrightness
        // later reads a 0–1 fraction and not the window's default override value.
        setScreenBrightnessMax();

        mApi = SL.get(ApiService.class);
        // Installed as ApiService's default error listener. A server error shows its own message,
        // or a generic one when the message is empty; a connection error shows the exception
        // message with code -1.
        mApi.setDefaultErrorListener(new ApiService.CallApiErrorListener() {
            @Override
            public void onApiCallRequestError(ServerApiError e) {
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    showError(e.getErrorMessage(), e.getResultCode());
                } else {
                    showError(getUpdatableString(R.string.error_unknown), e.getResultCode());
                }
            }

            @Override
            public void onApiCallConnectionError(ApiService.Error ex) {
                showError(ex.getMessage(), -1);
            }
        });

        Bundle args = getArguments();
        mCurrentChannel = new ChannelsBrief();
        if(App.isIDEBuild()) {
        }
        mCurrentChannel.setChannelId(args.getLong("channelId"));
        mEpgId = args.getLong("epgId");
        mDisplayRecordings = args.getBoolean("displayRecordings");
        mRecordingId = args.getString("recordingId");
        // hideUI hides the player controls and the overflow panel before setupView runs.
        if (args.getBoolean("hideUI")) {
            hideControllerImpl();

            vOverflow.setVisibility(View.GONE);
        }
        // Must come after the arguments are read, since setupView branches on mDisplayRecordings
        // and loads detail for mEpgId or mRecordingId.
        setupView();

    }

    @Override
    public void onResume() {
        super.onResume();
        mInForeground = true;
        // True only after the device-limit dialog has been raised. Returning from the devices
        // screen then reloads the detail, whose response calls loadStream and retries
        // registration.
        if(mAllowResume) {
            loadEpgDetail();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mInForeground = false;
    }

    @Override
    public void onDestroy() {
        // Drops pending program-end and play-limit messages so handleMessage does not run after
        // the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Change top bar layout based on orientation
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        vInfoBarWithEPGView.updateImageLogo();
        // Portrait hides the quality and list buttons, disables the top bar and closes the
        // overflow; landscape restores all of them. setupView applies the same portrait state at
        // start, without the hide animation.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            vBtnQuality.setVisibility(View.GONE);
            vBtnQualitySeparator.setVisibility(View.GONE);
            vTopPanelBar.setEnabled(false);
            vBtnOpenList.setVisibility(View.GONE);
            hideOverflowPanel();

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            vBtnQuality.setVisibility(View.VISIBLE);
            vBtnQualitySeparator.setVisibility(View.VISIBLE);
            vTopPanelBar.setEnabled(true);
            vBtnOpenList.setVisibility(View.VISIBLE);
        }
    }

    private void setupView() {
        // INVISIBLE counts as closed for isOverflowMenuOpen, so the first click on the list button
        // or top bar opens the panel.
        vOverflow.setVisibility(View.INVISIBLE);
        // Stays hidden until updateCurrentProgramUI, which shows it only outside recordings mode.
        vChannelLogoBlock.setVisibility(View.GONE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            vBtnQuality.setVisibility(View.GONE);
            vBtnQualitySeparator.setVisibility(View.GONE);
            vTopPanelBar.setEnabled(false);
            vBtnOpenList.setVisibility(View.GONE);
        }
        // Quality config, overflow lists and program detail are requested together and answer
        // independently. Only the detail response leads to playback.
        loadStreamQualitySettings();
        setupOverflowPanel();
        loadEpgDetail();
        // Channel locks are loaded only when channels are shown, not in recordings mode.
        if(!mDisplayRecordings) {
            loadChannelLocks();
        }

        // One listener toggles the overflow for both the list button and the top bar. Opening
        // scrolls the program list to the current program, hides the player controls, slides the
        // panel from one panel height above down to 0 and turns the arrow by 180 degrees. At
        // animation end, updateCurrentProgramUI sees the panel open and shows the channel name or
        // the recordings title.
        View.OnClickListener openOverflowPanelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOverflowMenuOpen()) {
                    scrollToPosition();
                    setControlPanelVisibility(false);
                    vOverflow.setVisibility(View.VISIBLE);
                    vOverflow.setTranslationY(-vOverflow.getHeight());
                    vOverflow.animate()
                            .translationY(0)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // The start time and, outside recordings mode, the name
                                    // disappear while the panel moves; onAnimationEnd decides what
                                    // is shown again.
                                    vTvCurrentStartTime.setVisibility(View.GONE);
                                    if (!mDisplayRecordings) {
                                        vTvCurrentName.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    updateCurrentProgramUI();
                                }
                            })
                            .start();
                    vBtnOpenList.animate().rotation(180).start();
                } else {
                    hideOverflowPanel();
                }
            }
        };
        vBtnOpenList.setOnClickListener(openOverflowPanelListener);
        vTopPanelBar.setOnClickListener(openOverflowPanelListener);
        // Digi builds never show the record button. Other builds keep it INVISIBLE until a detail
        // response says the program can be recorded.
        if(BuildConfig.isDigi) {
            vBtnRec.setVisibility(View.GONE);
        } else {
            vBtnRec.setVisibility(View.INVISIBLE);
            vBtnRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives this fragment as its IRecordable, so a confirmed choice
                    // comes back through recordEpg.
                    RecordProgramDialog.newInstance(mCurrentProgramDetail, mCurrentProgramDetail.getId(), mCurrentProgramDetail.getChannelId(), mCurrentProgramDetail.isSeries(), mCurrentProgramDetail.getRecordingType(), PlayerFragment.this).show(getFragmentManager(), "record-dialog");
                }
            });
        }
    }

    private boolean isOverflowMenuOpen() {
        // Only VISIBLE counts as open; INVISIBLE at start and GONE after hiding both count as
        // closed.
        return vOverflow.getVisibility() == View.VISIBLE;
    }

    private void hideOverflowPanel() {

        hideOverflowPanel(null);
    }

    /**
     * Shows the player controls, slides the panel up by its own height and turns the arrow back.
     * The callback runs only in onAnimationEnd, after the panel is GONE and the top panel shows
     * the program name again. So a stream load started by a list click begins once the panel is
     * out of the way.
     */
    private void hideOverflowPanel(final OverflowHideCallback callback) {
        setControlPanelVisibility(true);
        vOverflow.animate()
                .translationY(-vOverflow.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (!mDisplayRecordings) {
                            vTvCurrentName.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        vOverflow.setVisibility(View.GONE);
                        updateCurrentProgramUI();
                        if(callback != null) {
                            callback.onHide();
                        }
                    }
                })
                .start();
        vBtnOpenList.animate().rotation(0).start();
    }

    private interface OverflowHideCallback {
        void onHide();
    }

    private void loadEpgDetail() {
        // Requests the detail by recording id when one is set, otherwise by mEpgId, with the
        // channel id in both cases. The answer goes to DetaiListener, which is what starts
        // loadStream.
        showProgress(getLocString(R.string.player_loading_epg_detail));
        if (!TextUtils.isEmpty(mRecordingId)) {
            mApi.callApi(new DetailRequest(mRecordingId, mCurrentChannel.getId(), new DetaiListener()));
        } else {
            mApi.callApi(new DetailRequest(mEpgId, mCurrentChannel.getId(), new DetaiListener()));
        }
    }

    /**
     * needKeepingPosition is true only for a quality change, where playback resumes at the saved
     * position instead of the server offset. The service follows the detail: a program on air uses
     * LIVE with the program id, one recorded on the go platform uses DVR with its recording id,
     * and anything else uses ARCHIVE with the program id. An unregistered device is registered
     * first, and then this method runs again with false.
     */
    private void loadStream(final boolean needKeepingPosition) {
        showProgress(getLocString(R.string.player_loading_stream));
        AppSettingsService appSettingsService = SL.get(AppSettingsService.class);
        if (appSettingsService.isDeviceRegistered()) {
            GetStreamUrlRequest.ServiceType service;
            String entityId = String.valueOf(mCurrentProgramDetail.getId());

            // Live mode is reset first, so archive and DVR playback do not keep an earlier live
            // state. The LIVE branch turns it back on with the program's timeshift window, or a
            // zero window when the program has none.
            setLiveMode(false, 0, mCurrentTimeshift);
            if (mCurrentProgramDetail.isPlaying()) {
                service = GetStreamUrlRequest.ServiceType.LIVE;
                // The event uses whole seconds: a timeshift of 500 ms gives 0 and counts as live,
                // while 300,000 ms gives -300 and counts as timeshift.
                if (-mCurrentTimeshift / 1000 != 0) {
                    GAHelper.sendEvent(new TVProgramEvent("event_playback_timeshift", null));
                } else {
                    GAHelper.sendEvent(new TVProgramEvent("event_playback_live", null));
                }
                if (mCurrentProgramDetail.hasTimeShift()) {
                    setLiveMode(true, mCurrentProgramDetail.getTimeshift().intValue(), mCurrentTimeshift);
                } else {
                    setLiveMode(true, 0, 0);
                }
            } else if (mCurrentProgramDetail.isRecordedOnGo()) {
                service = GetStreamUrlRequest.ServiceType.DVR;
                entityId = mCurrentProgramDetail.getRecordingsByPlatform(StorageTypeEnum.go).getRecordingId();
                GAHelper.sendEvent(new TVProgramEvent("event_playback_recording", null));
                GAHelper.sendEvent(new RecordEvent("event_play_record", null));
            } else {
                service = GetStreamUrlRequest.ServiceType.ARCHIVE;
                GAHelper.sendEvent(new TVProgramEvent("event_playback_archive", null));
            }
            // Saved before the new request replaces the stream; it is used only when
            // needKeepingPosition is true and the value is above 0.
            if(mSdkPlayer != null) {
                mCurrentPosition = (int) mSdkPlayer.getPosition();
            }
            // The timeshift is sent as negative seconds: 300,000 ms behind live is sent as -300.
            mApi.callApi(new GetStreamUrlRequest(entityId, mCurrentProgramDetail.getChannelId(), service, mCurrentRequireedQuality, -mCurrentTimeshift / 1000, new ApiService.CallApiListener<StreamUrlResponse>() {
                @Override
                public void onApiCallResponse(StreamUrlResponse response) {
                    if (isAdded()) {
                        // A playback already started for this request cycle wins; the late
                        // response only clears the progress.
                        if (mPlayRequested) {
                            hideProgress();
                            return;
                        }
                        // A usable URL is stored even when the blackout check then blocks
                        // playback, so onPasswordAuthorize and the program-end handler can play it
                        // later. An expired response is ignored without a message; an empty URL
                        // shows a generic error.
                        if (!TextUtils.isEmpty(response.getUrl()) && !response.isExpiredResponse()) {
                            mStreamUrl = response;
                            Blackout blackout = response.getBlackout();
                            LogManager2.d("Player.loadStream() - blackout:" + blackout);
                            if (!checkBlackout(blackout)) {
                                mPlayRequested = true;
                                if (mCurrentPosition > 0 && needKeepingPosition) {
                                    // Quality changes resume at the saved millisecond position;
                                    // otherwise playUrl(mStreamUrl) starts at the server's offset.
                                    playUrl(response, mCurrentPosition);
                                } else {
                                    playUrl(mStreamUrl);
                                }
                                // Each successful start rearms the three-hour play limit.
                                restartTooLongPlayStop();
                            }
                        } else if (!response.isExpiredResponse()) {
                            showError(getUpdatableString(R.string.error_unknown), -1);
                        }
                    }
                }
            }));
        } else {

            // Registers with ConfigService's device id. Success marks the device registered even
            // if the fragment has gone, but retries loadStream only while the fragment is
            // attached.
            ConfigService configService = SL.get(ConfigService.class);
            String drmUniqueIdentifier = configService.getDeviceID();
            showProgress("Registering device...");
            mApi.callApi(new RegisterDevice(drmUniqueIdentifier, new ApiService.CallApiListener<BaseResponse>() {
                @Override
                public void onApiCallResponse(BaseResponse response) {
                    SL.get(AppSettingsService.class).setDeviceRegistered();
                    if (isAdded()) {
                        loadStream(false);
                    }
                }

                @Override
                public void onApiCallRequestError(ServerApiError e) {
                    // The device limit is not shown as an error. Progress is cleared, mAllowResume
                    // lets onResume retry later, and the dialog, shown only in the foreground,
                    // offers the paired-devices screen or cancel. Its request code
                    // R.string.title_paireddevices is what onPositiveButtonClicked checks; other
                    // errors go to the listener's default handling.
                    if ("DEVICE_MAX_LIMIT".equals(e.getErrorCode())) {
                        hideProgress();
                        mAllowResume = true;
                        if (mInForeground) {
                            SimpleDialogFragment.createBuilder(mContext, getFragmentManager())
                                    .setTitle(getLocString(R.string.dialog_warning))
                                    .setTargetFragment(PlayerFragment.this, 0)
                                    .setMessage(e.getErrorMessage())
                                    .setPositiveButtonText(getLocString(R.string.title_paireddevices))
                                    .setNegativeButtonText(getLocString(R.string.cancel))
                                    .setRequestCode(R.string.title_paireddevices)
                                    .show();
                        }
                    } else {
                        super.onApiCallRequestError(e);
                    }
                }
            }));
        }

    }

    private void playUrl(StreamUrlResponse streamUrlResponse) {
        // The response offset is in seconds and playUrl takes milliseconds, so an offset of 120
        // starts at 120,000 ms.
        super.playUrl(streamUrlResponse.getUrl(), streamUrlResponse.getOffset() * 1000L);
    }

    private void playUrl(StreamUrlResponse streamUrlResponse, int position) {
        super.playUrl(streamUrlResponse.getUrl(), position);
    }

    /**
     * Returns true when playback must not start. A blackout that is out shows an error. A
     * parental-lock blackout returns true only when checkParentalLock has opened the PIN dialog,
     * whose success then plays mStreamUrl. A null blackout is logged and allows playback.
     */
    private boolean checkBlackout(Blackout blackout) {
        if (blackout == null) {
            LogManager2.e("Player.checkBlackout() - blackout was null");
        } else {
            LogManager2.d("Player.checkBlackout() - " + blackout.toString());
            if (blackout.isOut()) {
                // show error and end.
                showError(getLocString(R.string.player_not_allowed_online_streaming), 0);
                return true;
            } else if (blackout.isParentalLock()) {
                if (checkParentalLock()) {
                    return true;
                }
            }
        }

        return false;
    }

    private void loadChannelLocks() {
        // Asks for the channel's locks from now to three hours ahead; the response only replaces
        // mBlackouts and starts nothing.
        mApi.callApi(new GetChannelViewLocks(mCurrentChannel.getChannelId(), System.currentTimeMillis(), System.currentTimeMillis() + TIME_INTERVAL, new ApiService.CallApiListener<ChannelViewLocksResponse>() {
            @Override
            public void onApiCallResponse(ChannelViewLocksResponse response) {
                mBlackouts = response;
            }
        }));
    }

    /**
     * Update current program display in the top panel
     */
    private void updateCurrentProgramUI() {
        // Recordings mode hides the logo block and start time; the start time is also hidden while
        // the overflow is open.
        vChannelLogoBlock.setVisibility(mDisplayRecordings ? View.GONE : View.VISIBLE);
        vTvCurrentStartTime.setVisibility((mDisplayRecordings || isOverflowMenuOpen()) ? View.GONE : View.VISIBLE);
        vTvCurrentName.setVisibility(View.VISIBLE);
        vChannelLogo.setChannel(mCurrentProgramDetail.getChannelName(), mCurrentProgramDetail.getChannelLogoUrl());

        // A start of 0 or less leaves the previous start text in place.
        if (mCurrentProgramDetail.getStartInMillis() > 0) {
            vTvCurrentStartTime.setText(DateTimeUtils.formatTime(mContext, mCurrentProgramDetail.getStartInMillis()));
        }

        // With the overflow open, the name line titles the list (the recordings title or the
        // channel name); with it closed, it shows the program name.
        if (mDisplayRecordings) {
            int stringRes;
            if(BuildConfig.isDigi) {
                stringRes = R.string.player_magio_go_recordings_digi;
            } else {
                stringRes = R.string.player_magio_go_recordings;
            }
            vTvCurrentName.setText(isOverflowMenuOpen() ? getLocString(stringRes) : mCurrentProgramDetail.getName());
        } else {
            vTvCurrentName.setText(isOverflowMenuOpen() ? mCurrentChannel.getName() : mCurrentProgramDetail.getName());
        }
    }

    private void setupOverflowPanel() {
        // Channel mode fills the channel list and the program list. Recordings mode hides the
        // channel list and reuses the program list for recordings from the go storage.
        if (!mDisplayRecordings) {
            // Channels list
            mChannelsAdapter = new ViewAdapter<>(getActivity(), null, R.layout.item_player_channel);
            vTvChannelsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            vTvChannelsList.setAdapter(mChannelsAdapter);

            // When the channel list arrives, the current channel is located in it and checked;
            // until then mCurrentChannelPosition keeps its earlier value.
            ChannelsBriefRequest channelsBriefRequest = new ChannelsBriefRequest(ListTypeEnum.LIVE, new ApiService.CallApiListener<ChannelsBriefResponse>() {
                @Override
                public void onApiCallResponse(ChannelsBriefResponse response) {
                    mChannelsAdapter.setData(response.getItems());
                    findCurrentPlayingPositionForChannel(response.getItems());
                    vTvChannelsList.setItemChecked(mCurrentChannelPosition, true);
                }
            });
            channelsBriefRequest.setTag(getClass());
            mApi.callApi(channelsBriefRequest);

            vTvChannelsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // changeChannel ignores positions at or beyond the adapter count.
                    changeChannel(position);
                }
            });

            // Programs list
            mProgramsAdapter = new ViewAdapter<ProgramEpg>(getActivity(), null, R.layout.item_player_program) {
                // Rows for programs that are not playable are disabled, so ListView delivers no
                // clicks for them.
                @Override
                public boolean isEnabled(int position) {
                    return getItem(position).isPlayable();
                }
            };
            vTvProgramsList.setAdapter(mProgramsAdapter);
            vTvProgramsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            vTvProgramsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked program overwrites the current detail directly, without a detail
                    // request, and the stream loads after the panel has closed.
                    vTvProgramsList.setItemChecked(position, true);
                    ProgramEpg programEpg = mProgramsAdapter.getItem(position);

                    mCurrentProgramDetail.updateFromProgramEpg(programEpg);
                    mPlayRequested = false;
                    hideOverflowPanel(new OverflowHideCallback() {
                        @Override
                        public void onHide() {
                            loadStream(false);
                        }
                    });
                }
            });
        } else {
            vTvChannelsList.setVisibility(View.GONE);
            vChannelLogoBlock.setVisibility(View.GONE);
            vTvCurrentStartTime.setVisibility(View.GONE);

            // Replace program list with recordings list
            mRecordingsAdapter = new ViewAdapter<Recording>(getActivity(), null, R.layout.view_recordings_list_item);
            vTvProgramsList.setAdapter(mRecordingsAdapter);
            vTvProgramsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Same flow as a program click, with the detail filled from the recording.
                    Recording recording = mRecordingsAdapter.getItem(position);

                    mCurrentProgramDetail.updateFromRecording(recording);
                    mPlayRequested = false;
                    hideOverflowPanel(new OverflowHideCallback() {
                        @Override
                        public void onHide() {
                            loadStream(false);
                        }
                    });
                }
            });
            // Fills the recordings list once the go-storage recordings arrive; until then the list
            // is empty.
            ListRecordingsRequest recordingsRequest = new ListRecordingsRequest(StorageTypeEnum.go, 0, new ApiService.CallApiListener<ListRecordingsResponse>() {
                @Override
                public void onApiCallResponse(ListRecordingsResponse response) {
                    mRecordingsAdapter.setData(response.getItems());
                }
            });
            recordingsRequest.setTag("loadRecordings");
            mApi.callApi(recordingsRequest);
        }
    }

    /**
     * Leaves mCurrentChannelPosition unchanged when the channel is not in the list; if the id
     * appears more than once, the last match wins.
     */
    private void findCurrentPlayingPositionForChannel(List<ChannelsBrief> items) {
        for (int i = 0; i < items.size(); i++) {
            if (mCurrentChannel.getChannelId() == items.get(i).getChannelId()) {
                mCurrentChannelPosition = i;
            }
        }
    }

    private void changeChannel(int position) {
        // A missing adapter or a position at or past its count does nothing. showNextChannel puts
        // the new channel's logo in the progress overlay, and mShowLogoProgress keeps progress
        // there until buffering stops. The epg id is reset to -1 and the timeshift to 0, and the
        // old video stops before the new detail and program list are requested.
        if (mChannelsAdapter != null && position < mChannelsAdapter.getCount()) {
            showNextChannel(position);
            mShowLogoProgress = true;
            mCurrentChannelPosition = position;
            vTvChannelsList.setItemChecked(position, true);
            mCurrentChannel = mChannelsAdapter.getItem(position);
            vChannelLogo.setChannel(mCurrentChannel.getName(), mCurrentChannel.getLogoUrl());
            vTvCurrentName.setText(mCurrentChannel.getName());

            mEpgId = -1;
            mCurrentTimeshift = 0;
            mPlayRequested = false;
            stopVideo();
            loadEpgDetail();
            loadProgramsList();
        }
    }

    private void loadProgramsList() {
        // Clears the list, cancels pending requests tagged loadPrograms, and requests the
        // channel's programs from seven hours before to three hours after the current detail's
        // start; a start of 20:00 gives 13:00–23:00. The response is copied into a new ArrayList,
        // and the list then scrolls to the current program.
        mProgramsAdapter.clear();
        mApi.cancelRequest("loadPrograms");
        EpgRequest epgRequest = new EpgRequest(Arrays.asList(new Long[]{Long.valueOf(mCurrentChannel.getId())}),
                (mCurrentProgramDetail.getStartInMillis() - TIME_INTERVAL_BACK), (mCurrentProgramDetail.getStartInMillis() + TIME_INTERVAL),
                new ApiService.CallApiListener<EpgResponse>() {
                    @Override
                    public void onApiCallResponse(EpgResponse response) {
                        ArrayList<ProgramEpg> data = new ArrayList<>(response.getProgram(mCurrentChannel.getId()));
                        mProgramsAdapter.setData(data);
                        scrollToPosition();
                    }
                });
        epgRequest.setTag("loadPrograms");
        mApi.callApi(epgRequest);
    }

    private void scrollToPosition() {
        // The visible row count is measured on the first call where mListChildCount is still 0,
        // then cached. The matching program is placed about half a screen below the top and
        // checked: with 7 visible rows mListChildCount is 6, so a match at index 10 selects from
        // index 10 − 3 = 7. No match leaves the list as it is.
        if (mProgramsAdapter != null) {
            if (mListChildCount == 0) {
                mListChildCount = vTvProgramsList.getChildCount() - 1;
            }
            for (int i = 0; i < mProgramsAdapter.getCount(); i++) {
                ProgramEpg program = mProgramsAdapter.getItem(i);
                if (program.getId() == mCurrentProgramDetail.getId()) {
                    vTvProgramsList.setSelectionFromTop(i - Math.round(mListChildCount / (float) 2), 0);
                    vTvProgramsList.setItemChecked(i, true);
                    return;
                }
            }
        }
    }

    @Override
    public void onControlUIVisibilityChanged(boolean visible) {
        // The top panel follows the player controls, and an open quality popup closes with them.
        vTopPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible && mPopupMenu != null) {
            mPopupMenu.close();
        }

    }

    public void loadStreamQualitySettings() {
        // Builds the quality popup and requests the config. The quality button stays disabled, and
        // its click does nothing, until the config arrives. Then the profile from getAutoQuality
        // fills the label and mCurrentRequireedQuality, and the adapter lists all profiles.
        // Picking one changes the requested quality and reloads the stream.
        mPopupMenu = new PopupMenu(mContext);

        vBtnQualityTitle.setText(getLocString(R.string.player_quality));
        vBtnQualityLabel.setText("");
        vBtnQuality.setEnabled(false); // will be enabled after quality data is loaded

        vBtnQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupMenuQualityAdapter != null) {
                    mPopupMenu.setAdapter(mPopupMenuQualityAdapter);
                    mPopupMenu.show((ViewGroup) getView().findViewById(R.id.root), vBtnQuality);
                }
            }
        });
        mPopupMenu.setOnItemClickListener(new PopupMenu.IMenuClickListener() {
            @Override
            public void onItemClick(View v, int position, Adapter adapter) {
                if (adapter != null) {
                    PlayerQualityProfile quality = (PlayerQualityProfile) ((PopupMenu.PopupAdapter) adapter).getItem(position);
                    vBtnQualityLabel.setText(quality.getName());
                    mCurrentRequireedQuality = quality.getId();
                    mPlayRequested = false;
                    // true keeps the playback position across the quality switch.
                    loadStream(true);
                    GAHelper.sendEvent(new LiveBroadcastingEvent("event_change_quality", quality.getName()));
                }
            }
        });

        // load config
        GetConfigRequest getConfigRequest = new GetConfigRequest(false, new ApiService.CallApiListener<ConfigResponse>() {
            @Override
            public void onApiCallResponse(ConfigResponse response) {
                List<PlayerQualityProfile> qualities = response.getPlayerQualityProfiles();
                vBtnQuality.setEnabled(true);

                PlayerQualityProfile autoQuality = getAutoQuality(qualities);
                vBtnQualityLabel.setText(autoQuality.getName());
                mCurrentRequireedQuality = autoQuality.getId();
                mPopupMenuQualityAdapter = new PopupMenu.PopupAdapter<PlayerQualityProfile>(mContext, qualities.toArray(new PlayerQualityProfile[0]), R.layout.item_dropdown_quality) {
                    @Override
                    protected CharSequence getLabel(int position) {
                        return getItem(position).getName();
                    }
                };
            }
        });
        mApi.callApi(getConfigRequest);
    }

    @Override
    protected void onSeek(SeekBar seekBar) {
        // In live mode the seek bar maps to a timeshift of (5400 − progress) × 1000 ms: progress
        // 5400 gives 0 and progress 5100 gives 300,000. While live (timeshift 0), every seek
        // reloads the stream with the new timeshift. From a timeshift, reaching exactly 0 reloads
        // it live; other moves, and all non-live playback, are ordinary seeks in the parent.
        if (seekBar == null || mCurrentProgramDetail == null)
            return;

        if (isLive()) {
            int newTimeshift = Math.round((5400 - seekBar.getProgress()) * 1000);
            LogManager2.d("Player.onSeek() - " + newTimeshift + ", current: " + mCurrentTimeshift);
            if (mCurrentTimeshift == 0) {
                // activating timeshift
                mCurrentTimeshift = newTimeshift;
                mPlayRequested = false;
                LogManager2.d("Player.onSeek() activate timeshift " + mCurrentTimeshift);
                loadStream(false);
            } else if (newTimeshift == 0 && mCurrentTimeshift > 0) {
                // deactivating timeshift
                LogManager2.d("Player.onSeek() deactivate timeshift");
                mCurrentTimeshift = 0;
                mPlayRequested = false;
                loadStream(false);
            } else {
                super.onSeek(seekBar);
            }
        } else {
            super.onSeek(seekBar);
        }
    }

    @Override
    public void recordEpg(AddRecordingRequest.RecordingType recordingType, StorageTypeEnum type, long epgId, long channelId) {
        LogManager2.d("MovieDetailFragment.recordEpg(" + mEpgId + ")");
        showProgressTop();
        // Records the program held in mCurrentProgramDetail. On success, that program's detail
        // entry is invalidated in ApiService's HTTP cache before the result is reported.
        AddRecordingRequest request = new AddRecordingRequest(mCurrentProgramDetail.getId(), mCurrentProgramDetail.getChannelId(), recordingType, type, new ApiService.CallApiListener<RecordingsResponse>() {
            @Override
            public void onApiCallResponse(RecordingsResponse response) {
                mApi.invalidateHttpCacheEnty(DetailRequest.getStaticCacheKey(mCurrentProgramDetail.getId(), mCurrentProgramDetail.getChannelId()), true);
                hideProgress();
                AddRecordingRequest.handleResult(getActivity(), response);
            }
        });
        request.setTag("player-add-record");
        mApi.callApi(request);
    }

    /**
     * Determines if parental lock is still locked.
     */
    @Override
    protected boolean isParentalLocked() {
        // Integer.MAX_VALUE makes the rating test pass for any stored rating below it, so only the
        // PIN state decides.
        return isParentalLocked(Integer.MAX_VALUE);
    }

    /**
     * Determines if parental lock is still locked for specific program rating.
     */
    protected boolean isParentalLocked(int requiredRating) {
        AppSettingsService settings = SL.get(AppSettingsService.class);
        // Locked only when a PIN hash exists, the lock is on, the PIN entered here does not match
        // it (compared case-insensitively), and the stored rating is below requiredRating. After a
        // successful entry, mCurrentPinHash keeps this false until the stored hash changes.
        return settings.getParentalPinHash() != null
                && settings.isParentalLockLocked()
                && (mCurrentPinHash == null || !mCurrentPinHash.equalsIgnoreCase(settings.getParentalPinHash()))
                && settings.getParentalRating() < requiredRating;
    }

    /**
     * Shows parental lock unlock dialog if parental lock is not unlocked yet.
     *
     * @return true if password dialog is shown, false otherwise.
     */
    protected boolean checkParentalLock() {
        return checkParentalLock(Integer.MAX_VALUE);
    }

    /**
     * Shows parental lock unlock dialog if parental lock is not unlocked yet
     * only if parental rating is too high.
     *
     * @return true if password dialog is shown, false otherwise.
     */
    protected boolean checkParentalLock(int requiredRating) {
        AppSettingsService settings = SL.get(AppSettingsService.class);
        // An already open PIN dialog is not stacked: in that case this returns false even when
        // locked.
        if (isParentalLocked(requiredRating) && !PasswordDialog.isDialogOpen(getFragmentManager())) {
            PasswordDialog.show(getFragmentManager(), this, settings.getCurrentParentalPinLength());
            return true;
        }
        return false;
    }

    @Override
    public void onPasswordCancel(int requestCode) {
        // Cancelling the PIN closes the screen only when a player activity hosts this fragment.
        if (getActivity() instanceof AbstractPlayerActivity) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onPasswordAuthorize(String passwordForVerification, int requestCode) {
        // The entered PIN is hashed to MD5 hex before comparison. On success the hash is
        // remembered, and the stored stream plays from its server offset with the play limit
        // rearmed.
        String md5HashedPin = HashUtils.md5AsHex(passwordForVerification);
        boolean authorized = SL.get(AppSettingsService.class).verifyParentalPin(md5HashedPin);
        if (authorized) {
            mCurrentPinHash = md5HashedPin;
            mPlayRequested = true;
            playUrl(mStreamUrl);
            restartTooLongPlayStop();
        }
        return authorized;
    }

    private void restartTooLongPlayStop() {
        // Replaces any pending limit message, so the screen stops three hours after the most
        // recent playback start, not the first.
        mHandler.removeMessages(R.id.msg_too_long_play);
        mHandler.sendEmptyMessageDelayed(R.id.msg_too_long_play, TIME_INTERVAL);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == R.string.title_paireddevices) {
            DetailActivity.call(getActivity(), DevicesFragment.class, null);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Any negative button, including the device-limit dialog's cancel, finishes the activity.
        getActivity().finish();
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // At a program's end the current program is reloaded, and its response schedules the next
        // end while on air. Once mBlackouts is loaded, a current blackout either stops playback
        // when blocked or restarts the stored URL if mPlayRequested is clear. With no current
        // blackout, the locks are fetched again and this check repeats after 5 seconds; while
        // mBlackouts is null, only the detail reloads.
        if (msg.what == R.id.msg_current_program_endded) {
            // load current programm
            mEpgId = -1;
            loadEpgDetail();
            if (mBlackouts != null) {
                Blackout newBlackout = mBlackouts.getCurrentBlackout();
                if (newBlackout != null) {
                    if (checkBlackout(newBlackout)) {
                        stopVideo();
                        mPlayRequested = false;
                    } else {
                        if (!mPlayRequested) {
                            playUrl(mStreamUrl);
                        }
                    }
                } else {
                    loadChannelLocks();
                    mHandler.sendEmptyMessageDelayed(R.id.msg_current_program_endded, 5 * 1000);
                }
            }
        }
        // The play limit set by restartTooLongPlayStop stops playback and finishes the screen.
        if (msg.what == R.id.msg_too_long_play) {
            stopAndFinish();
        }
        return false;
    }

    private String getLocString(int rsId) {
        // Texts come from LanguageService rather than from the fragment's resources.
        return SL.get(LanguageService.class).getString(rsId);
    }

    @Override
    public void onStart() {
        super.onStart();
        GAHelper.sendView(mDisplayRecordings ? getString(R.string.ga_view_player_rec) : getString(R.string.ga_view_player_live));
    }

    /**
     * Handles every detail response, ignoring an empty detail and responses that arrive after the
     * fragment has left its activity.
     */
    private final class DetaiListener extends ApiService.CallApiListener<DetailResponse> {
        @Override
        public void onApiCallResponse(DetailResponse response) {
            if (response.detail != null && isAdded()) {
                mCurrentProgramDetail = response.detail;
                // Set by swipes, so the info bar shows the new channel's program once.
                if (mShowInfoBar) {
                    vInfoBarWithEPGView.setProgramDetail(mCurrentProgramDetail);
                    mShowInfoBar = false;
                }
                mCurrentChannel.setName(mCurrentProgramDetail.getChannelName());
                mCurrentChannel.setLogoUrl(mCurrentProgramDetail.getChannelLogoUrl());
                if(BuildConfig.isDigi) {
                    vBtnRec.setVisibility(View.GONE);
                } else {
                    // The record button shows when the program can be recorded and is not yet
                    // recorded on both TV and go; otherwise it is INVISIBLE.
                    vBtnRec.setVisibility(mCurrentProgramDetail.isPossibleToRecord() && (!mCurrentProgramDetail.isRecordedOnTV() || !mCurrentProgramDetail.isRecordedOnGo()) ? View.VISIBLE : View.INVISIBLE);
                }
                updateCurrentProgramUI();

                if(!mDisplayRecordings) {
                    loadProgramsList();
                    // The handler counts uptime while the program end is wall-clock time, so only
                    // the remaining span is carried over. Example: end 21:00, now 20:45, so the
                    // message fires 900,000 ms after the current uptime. Only a program on air
                    // waits for its end; an archive program has ended already.
                    mHandler.removeMessages(R.id.msg_current_program_endded);
                    if (mCurrentProgramDetail.isPlaying()) {
                        // the handler works in uptime, the program end is wall-clock time
                        mHandler.sendEmptyMessageAtTime(R.id.msg_current_program_endded,
                                SystemClock.uptimeMillis() + (mCurrentProgramDetail.getEndInMillis() - System.currentTimeMillis()));
                    }
                }
                // Each accepted detail requests a stream; if playback was already started
                // (mPlayRequested set), that answer is dropped.
                loadStream(false);
            }
        }
    }

    @Override
    protected void onVerticallyScrollStart(boolean isSwipingRight) {
        // Right-side drags change the volume and left-side drags the brightness. The starting
        // level is captured here, so each later distance is applied to it rather than to the
        // previous step.
        if (isSwipingRight) {
            GAHelper.sendEvent(new LiveBroadcastingEvent("event_change_volume", null));
            mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }else{
            GAHelper.sendEvent(new LiveBroadcastingEvent("event_change_brightness", null));
            mScreenBrightness = getScreenBrightness();
        }
    }

    @Override
    protected void onVerticallyLeftScroll(float distance) {
        // The distance is added to the level at drag start; setScreenBrightness clamps the result
        // to 0–255.
        setScreenBrightness((int) (mScreenBrightness + distance));
    }

    @Override
    protected void onVerticallyRightScroll(float distance) {
        // Capped at the maximum here and again in setAudioVolume, which also clamps values below
        // 0.
        setAudioVolume(Math.min(mCurrentVolume + distance, mMaxStreamVolume));
    }

    @Override
    protected void onVerticallyLeftScrollDone() {
        hideViewValue(vBrightnessView);
    }

    @Override
    protected void onVerticallyRightScrollDone() {
        hideViewValue(vVolumeView);
    }

    @Override
    public void onHorizontallySwiped(boolean isSwipedRight) {
        // A left swipe goes to the next channel unless on the last one, and a right swipe to the
        // previous one unless on the first; at index 0 a right swipe does nothing. Either swipe
        // sets mShowInfoBar, so the new program's info bar appears once.
        if (!isSwipedRight && mChannelsAdapter != null && mCurrentChannelPosition < mChannelsAdapter.getCount() - 1) {
            mShowInfoBar = true;
            ++mCurrentChannelPosition;
            changeChannel(mCurrentChannelPosition);
        }
        if (isSwipedRight && (mCurrentChannelPosition - 1) != -1) {
            mShowInfoBar = true;
            --mCurrentChannelPosition;
            changeChannel(mCurrentChannelPosition);
        }
    }

    @Override
    protected void onHorizontallyDone() {
    }

    protected int getScreenBrightness() {
        // Window brightness is a 0–1 fraction; multiplying by 255 gives the drag scale, so 0.5
        // becomes 127.
        WindowManager.LayoutParams layout = getActivity().getWindow().getAttributes();
        return (int) (layout.screenBrightness * 255);
    }

    public void setAudioVolume(float volumeValue) {
        // Clamps to 0..max, truncates to whole steps and sets the music stream with no flags. The
        // label reads the level back as a whole percent: 7 of 15 steps gives 46 %.
        if(volumeValue < 0) {
            volumeValue = 0;
        }
        float streamVolume = (volumeValue > mMaxStreamVolume) ? mMaxStreamVolume : volumeValue;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) streamVolume, 0);
        showViewValue(vVolumeView);
        vTvVolumeValue.setText((int) ((float) getVolumeValue() / mMaxStreamVolume * 100) + " %");
    }

    public int getVolumeValue() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setScreenBrightnessMax() {
        // Copies the system brightness setting (0–255, or 0 when it cannot be read) into this
        // window as a fraction, so 204 becomes 0.8.
        int systemBrightness = Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
        WindowManager.LayoutParams layout = getActivity().getWindow().getAttributes();
        layout.screenBrightness = systemBrightness / (float) 255;
        getActivity().getWindow().setAttributes(layout);
    }

    public void setScreenBrightness(int brightnessValue) {
        // Clamps to 0..255 before converting: 128 becomes 0.502 and the label reads 50 %.
        if (brightnessValue < 0) {
            brightnessValue = 0;
        }
        if (brightnessValue > 255) {
            brightnessValue = 255;
        }
        WindowManager.LayoutParams layout = getActivity().getWindow().getAttributes();
        layout.screenBrightness = brightnessValue / (float) 255;
        getActivity().getWindow().setAttributes(layout);
        showViewValue(vBrightnessView);
        vTvBrightnessValue.setText((int) (brightnessValue / (float) 255 * 100) + " %");
    }

    private void showViewValue(@NonNull final View view) {
        // Only a GONE overlay is reset to full opacity and shown; a visible one is left as it is.
        if (view.getVisibility() == View.GONE) {
            view.setAlpha(MAX_ALPHA_VALUE_ANIMATION);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideViewValue(@NonNull final View view) {
        // Fades a visible overlay from full opacity to 0 over 500 ms, then sets it GONE so
        // showViewValue can bring it back.
        if(view.getVisibility() == View.VISIBLE) {
            view.setAlpha(MAX_ALPHA_VALUE_ANIMATION);
            view.animate()
                    .alpha(MIN_ALPHA_VALUE_ANIMATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.GONE);
                        }
                    }).setDuration(HIDE_ANIMATION_DURATION).start();
        }
    }

    @Override
    protected void onStopBuffer() {
        // Buffering is done, so later progress uses the standard view and hideChannelLogoProgress
        // may hide the overlay.
        mShowLogoProgress = false;
    }

    @Override
    public void showProgress() {
        // During a channel change, progress appears in the logo overlay with a generic text;
        // otherwise it uses the standard progress view.
        if(mShowLogoProgress) {
            vLogoProgressView.setVisibility(View.VISIBLE);
            vLogoProgressMessage.setText(getUpdatableString(R.string.player_progress_text));

        } else {
            vProgress.showProgress();
        }
    }

    @Override
    public void showProgress(@NonNull String message) {
        // Same routing as showProgress(), but with the caller's message.
        if(mShowLogoProgress) {
            vLogoProgressView.setVisibility(View.VISIBLE);
            vLogoProgressMessage.setText(message);
        } else {
            vProgress.showProgress(message);
        }
    }

    @Override
    protected void hideChannelLogoProgress() {
        // The overlay stays while mShowLogoProgress is set, so it is hidden only after
        // onStopBuffer.
        if(!mShowLogoProgress) {
            vLogoProgressView.setVisibility(View.GONE);
        }
    }

    private void showNextChannel(int position) {
        // Puts the target channel's logo in the progress overlay and makes it mCurrentChannel;
        // out-of-range positions are ignored.
        if(mChannelsAdapter != null && position < mChannelsAdapter.getCount()) {
            final ChannelsBrief channelsBrief = mChannelsAdapter.getItem(position);
            mCurrentChannel = channelsBrief;
            vLogoProgressImage.setChannel(channelsBrief.getName(), channelsBrief.getLogoUrl());
        }
    }

    @Override
    protected void hideInfoBar() {
        if(vInfoBarWithEPGView.getVisibility() == View.VISIBLE) {
            vInfoBarWithEPGView.setVisibility(View.GONE);
        }
    }
}
