/*
 * Plays one video-on-demand title or its trailer and lets the user switch quality or pick another
 * purchased title. onViewCreated reads the arguments and installs an API error listener, then
 * setupView builds the quality popup (filled by a config request), the slide-down overflow list
 * (filled by a purchased-items request) and starts loadEpgDetail, which leads to loadStream.
 * loadStream either requests a stream URL or first registers the device and calls itself again. A
 * usable response passes blackout and parental-PIN checks before playUrl starts playback and arms
 * a delayed stop message on mHandler. mPlayRequested records that playback started, and user
 * actions reset it before reloading.
 */
package com.meldalio.tv.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.BaseVodEntity;
import com.meldalio.tv.api.model.Blackout;
import com.meldalio.tv.api.model.PlayerQualityProfile;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.model.response.ConfigResponse;
import com.meldalio.tv.api.model.response.MyPurchasedResponse;
import com.meldalio.tv.api.model.response.StreamUrlResponse;
import com.meldalio.tv.api.request.common.GetConfigRequest;
import com.meldalio.tv.api.request.common.GetStreamUrlRequest;
import com.meldalio.tv.api.request.common.RegisterDevice;
import com.meldalio.tv.api.request.tv.AddRecordingRequest;
import com.meldalio.tv.api.request.vod.MyPurchasedRequest;
import com.meldalio.tv.fragment.DevicesFragment;
import com.meldalio.tv.fragment.IRecordable;
import com.meldalio.tv.fragment.dialog.PasswordDialog;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ConfigService;
import com.meldalio.tv.service.LanguageService;
import com.meldalio.tv.view.ChannelLogoView;
import com.meldalio.tv.view.PopupMenu;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;
import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.utils.HashUtils;

import java.util.List;

public class VodPlayerFragment extends AbstractPlayerFragment implements IRecordable,
        PasswordDialog.PasswordDialogCallback, ISimpleDialogListener, Handler.Callback {

    public static final boolean DEBUG = false;

    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms; restartTooLongPlayStop uses it as the delay before the
     * stop message reaches handleMessage.
     */
    public static final long TIME_INTERVAL = 3 * 60 * 60 * 1000; // 3 hours

    /**
     * 7 * 60 * 60 * 1000 = 25,200,000 ms.
     */
    public static final long TIME_INTERVAL_BACK = 7 * 60 * 60 * 1000; // 7 hours

    /**
     * These fields are filled by VodPlayerFragment$$ViewBinder and set back to null by its unbind.
     */
    @Bind(R.id.tvCurrentStartTime) TextView vTvCurrentStartTime;
    @Bind(R.id.tvChannelLogo) ChannelLogoView vChannelLogo;
    @Bind(R.id.tvChannelLogoBlock) ViewGroup vChannelLogoBlock;
    @Bind(R.id.tvCurrentName) TextView vTvCurrentName;
    @Bind(R.id.btnOpenList) ImageButton vBtnOpenList;
    @Bind(R.id.btnQuality) View vBtnQuality;
    @Bind(R.id.btnQualityTitle) TextView vBtnQualityTitle;
    @Bind(R.id.btnQualityLabel) TextView vBtnQualityLabel;
    @Bind(R.id.btnQualitySeparator) View vBtnQualitySeparator;
    @Bind(R.id.topPanel) ViewGroup vTopPanel;
    @Bind(R.id.topPanelBar) ViewGroup vTopPanelBar;
    @Bind(R.id.overflow) ViewGroup vOverflow;
    @Bind(R.id.tvChannelsList) ListView vTvChannelsList;
    @Bind(R.id.tvProgramsList) ListView vTvProgramsList;

    /**
     * Stays null until the config response arrives, and the quality button's click handler ignores
     * taps while it is null.
     */
    private PopupMenu.PopupAdapter<PlayerQualityProfile> mPopupMenuQualityAdapter;

    private long mVodId;

    private String mTitle;

    /**
     * MD5 hex of the PIN accepted during this fragment's life; isParentalLocked treats the lock as
     * open while it matches the stored hash, ignoring case.
     */
    private String mCurrentPinHash;

    private PopupMenu mPopupMenu;

    /**
     * Quality profile id sent with every stream request; "p0" until the config response
     * substitutes the automatic profile or the user picks one.
     */
    private String mCurrentRequireedQuality = "p0";

    private ApiService mApi;

    /**
     * Built with this fragment as callback, so delayed messages end up in handleMessage on the
     * thread that created the fragment.
     */
    private Handler mHandler = new Handler(this);

    /**
     * True once playUrl has run for the current selection; stream responses arriving after that
     * only hide the progress view. Quality changes and list picks reset it to false before
     * requesting a new stream.
     */
    private boolean mPlayRequested;

    private int mCurrentChannelPosition;

    /**
     * Player position captured just before a stream request so a quality change can resume from
     * it.
     */
    private int mCurrentPosition;

    /**
     * Set when device registration hits the device limit, so the next onResume (for example after
     * the paired-devices screen) retries via loadEpgDetail.
     */
    private boolean mAllowResume;

    /**
     * True between onResume and onPause; the device-limit dialog is only shown while it is true.
     */
    private boolean mInForeground;

    /**
     * Last usable stream response, replayed by onPasswordAuthorize once the PIN is accepted.
     */
    private StreamUrlResponse mStreamUrl;
    private int mCurrentTimeshift = 0;
    private ViewAdapter<BaseVodEntity> mRecordingsAdapter;
    private int mListChildCount;

    /**
     * The "trailer" flag selects the trailer service type in loadStream, and "hideUI" hides the
     * controller and overflow panel when the view is created.
     */
    public static VodPlayerFragment getInstance(long vodId, String title, boolean hideUI, boolean trailer) {
        Bundle b = new Bundle();
        b.putLong("vodId", vodId);
        b.putBoolean("hideUI", hideUI);
        b.putString("title", title);
        b.putBoolean("trailer", trailer);

        VodPlayerFragment f = new VodPlayerFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, getActivity());
        mApi = SL.get(ApiService.class);
        // Server errors show their own message, or the generic unknown-error text when it is
        // empty, together with the result code; connection errors show the exception message with
        // code -1.
        mApi.setDefaultErrorListener(new ApiService.CallApiErrorListener() {
            @Override
            public void onApiCallRequestError(ServerApiError e) {
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    vProgress.showError(e.getErrorMessage(), e.getResultCode());
                } else {
                    vProgress.showError(getUpdatableString(R.string.error_unknown), e.getResultCode());
                }
            }

            @Override
            public void onApiCallConnectionError(ApiService.Error ex) {
                vProgress.showError(ex.getMessage(), -1);
            }
        });
        Bundle bundle = getArguments();
        mVodId = bundle.getLong("vodId");
        mTitle = bundle.getString("title");
        if (bundle.getBoolean("hideUI")) {
            hideControllerImpl();
            vOverflow.setVisibility(View.GONE);
        }
        setupView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mInForeground = true;
        // Only true after the device-limit case, so an ordinary resume does not reload the stream.
        if (mAllowResume) {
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
        // Dropping the pending stop message keeps it from calling stopAndFinish after the fragment
        // is destroyed.
        mHandler.removeMessages(R.id.msg_too_long_play);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait hides the quality and list buttons, disables the top bar so taps cannot open
        // the overflow panel, and closes the panel; landscape restores the controls. setupView
        // applies the same portrait state at start.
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
        // isOverflowMenuOpen counts only VISIBLE as open, so INVISIBLE here means closed for the
        // toggle listener.
        vOverflow.setVisibility(View.INVISIBLE);
        vChannelLogoBlock.setVisibility(View.GONE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            vBtnQuality.setVisibility(View.GONE);
            vBtnQualitySeparator.setVisibility(View.GONE);
            vTopPanelBar.setEnabled(false);
            vBtnOpenList.setVisibility(View.GONE);
        }
        // Quality popup and purchased list are set up before the first stream request, and the
        // overflow list request is issued before loadStream.
        loadStreamQualitySettings();
        setupOverflowPanel();
        loadEpgDetail();
        // Shared by the arrow button and the top bar. Opening hides the controls, places the panel
        // one panel-height above its slot and slides it down to 0 while rotating the arrow to 180
        // degrees; when the slide ends the panel is VISIBLE, so the title switches to the list
        // heading.
        View.OnClickListener openOverflowPanelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isOverflowMenuOpen()) {
                    setControlPanelVisibility(false);
                    vOverflow.setVisibility(View.VISIBLE);
                    vOverflow.setTranslationY(-vOverflow.getHeight());
                    vOverflow.animate()
                            .translationY(0)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .setListener(new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    vTvCurrentStartTime.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    updateCurrentProgramUI();
                                }
                            })
                            .start();
                    vBtnOpenList.animate()
                            .rotation(180)
                            .start();
                } else {
                    hideOverflowPanel();
                }
            }
        };
        vBtnOpenList.setOnClickListener(openOverflowPanelListener);
        vTopPanelBar.setOnClickListener(openOverflowPanelListener);
        // The record button stays hidden for this player; loadEpgDetail hides it again on every
        // reload.
        vBtnRec.setVisibility(View.INVISIBLE);
    }

    private boolean isOverflowMenuOpen() {
        return vOverflow.getVisibility() == View.VISIBLE;
    }

    private void hideOverflowPanel() {
        hideOverflowPanel(null);
    }

    /**
     * The panel becomes GONE only when the slide-up animation ends, so isOverflowMenuOpen still
     * reports open during the slide; after that the title reverts to mTitle and the optional
     * callback runs, which lets a list pick start loading only after the panel is gone.
     */
    private void hideOverflowPanel(final OverflowHideCallback callback) {
        setControlPanelVisibility(true);
        vOverflow.animate()
                .translationY(-vOverflow.getHeight())
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        vOverflow.setVisibility(View.GONE);
                        updateCurrentProgramUI();
                        if (callback != null) {
                            callback.onHide();
                        }
                    }
                })
                .start();
        vBtnOpenList.animate()
                .rotation(0)
                .start();
    }

    /**
     * Shows the loading text, refreshes the title, then requests the stream without keeping the
     * old position.
     */
    private void loadEpgDetail() {
        vProgress.showProgress(getLocString(R.string.player_loading_epg_detail));
        vBtnRec.setVisibility(View.INVISIBLE);
        updateCurrentProgramUI();
        loadStream(false);
    }

    private void loadStream(final boolean needKeepingPosition) {
        vProgress.showProgress(getLocString(R.string.player_loading_stream));
        AppSettingsService settingsService = SL.get(AppSettingsService.class);
        if (settingsService.isDeviceRegistered()) {
            String entityId = String.valueOf(mVodId);
            setLiveMode(false, 0, mCurrentTimeshift);
            GAHelper.sendEvent(getString(R.string.ga_category_main), getString(R.string.ga_event_playback_vod), null, null);
            // The position is taken before the request; it is only used when needKeepingPosition
            // is true, which is the case for quality changes.
            if (mSdkPlayer != null) {
                mCurrentPosition = (int) mSdkPlayer.getPosition();
            }
            boolean isTrailer = getArguments().getBoolean("trailer");
            mApi.callApi(new GetStreamUrlRequest(entityId, 0L, isTrailer ? GetStreamUrlRequest.ServiceType.VOD_TRAILER : GetStreamUrlRequest.ServiceType.VOD, mCurrentRequireedQuality, 0, new ApiService.CallApiListener<StreamUrlResponse>() {
                @Override
                public void onApiCallResponse(StreamUrlResponse response) {
                    // The response can arrive after the fragment is detached, when views and
                    // resources are no longer usable.
                    if (!isAdded()) {
                        return;
                    }
                    if (mPlayRequested) {
                        vProgress.hideProgress();
                        return;
                    }
                    // No URL shows an error; an expired response waits for the fresh one that follows it.
                    if (TextUtils.isEmpty(response.getUrl()) || response.isExpiredResponse()) {
                        if (!response.isExpiredResponse()) {
                            vProgress.showError(getUpdatableString(R.string.error_unknown), -1);
                        }
                        return;
                    }
                    mStreamUrl = response;
                    Blackout blackout = response.getBlackout();

                    LogManager2.d("Player.loadStream() - blackout:" + blackout);
                    // checkBlackout returns false only when the title may play right now.
                    if (!checkBlackout(blackout)) {
                        mPlayRequested = true;
                        // After a quality change at position 125000 the new URL starts at 125000,
                        // passed as-is; otherwise the response's offset in seconds is converted,
                        // e.g. offset 30 starts at 30000 ms.
                        if (mCurrentPosition > 0 && needKeepingPosition) {
                            playUrl(response, mCurrentPosition);
                        } else {
                            playUrl(mStreamUrl);
                        }
                        restartTooLongPlayStop();
                    }
                }
            }));
        } else {
            // An unregistered device is registered with its device ID first; on success the flag
            // is stored and loadStream(false) runs again, this time taking the registered branch.
            ConfigService config = SL.get(ConfigService.class);
            String drmUniqueIdentifier = config.getDeviceID();
            vProgress.showProgress("Registering device...");
            mApi.callApi(new RegisterDevice(drmUniqueIdentifier, new ApiService.CallApiListener<BaseResponse>() {
                @Override
                public void onApiCallResponse(BaseResponse response) {
                    SL.get(AppSettingsService.class).setDeviceRegistered();
                    loadStream(false);
                }

                @Override
                public void onApiCallRequestError(ServerApiError e) {
                    // At the device limit the progress view is cleared, a resume retry is allowed,
                    // and a dialog offers the paired-devices screen; its request code routes the
                    // buttons to onPositiveButtonClicked and onNegativeButtonClicked. Other errors
                    // fall back to the listener's default handling.
                    if ("DEVICE_MAX_LIMIT".equals(e.getErrorCode())) {
                        vProgress.hideAll();
                        mAllowResume = true;
                        if (mInForeground) {
                            SimpleDialogFragment
                                    .createBuilder(mContext, getFragmentManager())
                                    .setTitle(getLocString(R.string.dialog_warning))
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
        super.playUrl(streamUrlResponse.getUrl(), streamUrlResponse.getOffset() * 1000L);
    }

    private void playUrl(StreamUrlResponse streamUrlResponse, int position) {
        super.playUrl(streamUrlResponse.getUrl(), position);
    }

    /**
     * Returns true while playback must wait: an "out" blackout shows a not-allowed error, and a
     * parental lock that opens the PIN dialog defers playback to onPasswordAuthorize. A parental
     * flag whose lock is already open lets playback proceed.
     */
    private boolean checkBlackout(Blackout blackout) {
        LogManager2.d("Player.checkBlackout() - " + blackout.toString());
        boolean blacked = true;
        if (blackout.isOut()) {
            vProgress.showError(getLocString(R.string.player_not_allowed_online_streaming), 0);
        } else if (blackout.isParentalLock() && checkParentalLock()) {
            // the PIN dialog is shown; playback starts after authorization
        } else {
            blacked = false;
        }
        return blacked;
    }

    /**
     * Logo and start time stay hidden for this player; the name line shows the list heading while
     * the overflow panel is open, otherwise the title.
     */
    private void updateCurrentProgramUI() {
        vChannelLogoBlock.setVisibility(View.GONE);
        vTvCurrentStartTime.setVisibility(View.GONE);
        vTvCurrentName.setVisibility(View.VISIBLE);
        vTvCurrentName.setText(isOverflowMenuOpen() ? getLocString(R.string.player_magio_go_movies_to_watch) : mTitle);
    }

    private void setupOverflowPanel() {
        vTvChannelsList.setVisibility(View.GONE);
        vChannelLogoBlock.setVisibility(View.GONE);
        vTvCurrentStartTime.setVisibility(View.GONE);
        // The adapter starts with no data and is filled when the purchased-items response arrives.
        mRecordingsAdapter = new ViewAdapter<BaseVodEntity>(getActivity(), null, R.layout.view_play_my_purchased_list_item);
        vTvProgramsList.setAdapter(mRecordingsAdapter);
        vTvProgramsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick replaces mVodId and mTitle; mPlayRequested is cleared so the new stream
                // response is allowed to start playback.
                BaseVodEntity vodEntity = (BaseVodEntity) mRecordingsAdapter.getItem(position);
                update(vodEntity.getEntityId(), vodEntity.getSafeTitle(SL.get(AppSettingsService.class), SL.get(LanguageService.class)));
                // a purchased movie picked here plays itself, not its trailer
                getArguments().putBoolean("trailer", false);
                mPlayRequested = false;

                hideOverflowPanel(new OverflowHideCallback() {
                    @Override
                    public void onHide() {
                        loadStream(false);
                    }
                });
            }
        });
        MyPurchasedRequest recordingsRequest = new MyPurchasedRequest(-1, true, new ApiService.CallApiListener<MyPurchasedResponse>() {
            @Override
            public void onApiCallResponse(MyPurchasedResponse response) {
                mRecordingsAdapter.setData(response.getItems());
            }
        });
        // The tag names this request within ApiService.
        recordingsRequest.setTag("loadMyPurchased");
        mApi.callApi(recordingsRequest);
    }

    private void update(long assetId, String title) {
        // update configuration
        mVodId = assetId;
        mTitle = title;
    }

    /**
     * The top panel follows the controller's visibility, and an open quality popup is closed when
     * the controls hide.
     */
    @Override
    public void onControlUIVisibilityChanged(boolean visible) {
        vTopPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible && mPopupMenu != null) {
            mPopupMenu.close();
        }
    }

    /**
     * The button starts disabled with an empty label and is enabled only when the config response
     * supplies the quality profiles.
     */
    public void loadStreamQualitySettings() {
        mPopupMenu = new PopupMenu(mContext);
        vBtnQualityTitle.setText(getLocString(R.string.player_quality));
        vBtnQualityLabel.setText("");
        vBtnQuality.setEnabled(false);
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
            public void onItemClick(View view, int position, Adapter adapter) {
                PlayerQualityProfile quality = ((PopupMenu.PopupAdapter<PlayerQualityProfile>) adapter).getItem(position);
                vBtnQualityLabel.setText(quality.getName());
                mCurrentRequireedQuality = quality.getId();
                mPlayRequested = false;
                loadStream(true);
            }
        });
        GetConfigRequest getConfigRequest = new GetConfigRequest(false, new ApiService.CallApiListener<ConfigResponse>() {
            @Override
            public void onApiCallResponse(ConfigResponse response) {
                // The automatic profile from getAutoQuality becomes both the shown label and the
                // id used by later stream requests.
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
        super.onSeek(seekBar);
    }

    @Override
    public void recordEpg(AddRecordingRequest.RecordingType recordingType, StorageTypeEnum type, long epgId, long channelId) {

    }

    @Override
    protected boolean isParentalLocked() {
        // Integer.MAX_VALUE as the required rating makes the rating test pass for any stored
        // rating below it.
        return isParentalLocked(Integer.MAX_VALUE);
    }

    protected boolean isParentalLocked(int requiredRating) {
        AppSettingsService s = SL.get(AppSettingsService.class);
        // Locked only when a PIN is stored, the lock is on, the PIN accepted in this fragment does
        // not match the stored hash, and the stored rating is below requiredRating.
        return s.getParentalPinHash() != null &&
                s.isParentalLockLocked() &&
                (mCurrentPinHash == null || !mCurrentPinHash.equalsIgnoreCase(s.getParentalPinHash())) &&
                s.getParentalRating() < requiredRating;
    }

    protected boolean checkParentalLock() {
        return checkParentalLock(Integer.MAX_VALUE);
    }

    /**
     * Shows the PIN dialog only when locked and no PIN dialog is already open; returns true only
     * when it shows the dialog here.
     */
    protected boolean checkParentalLock(int requiredRating) {
        AppSettingsService s = SL.get(AppSettingsService.class);
        boolean locked = false;
        if (isParentalLocked(requiredRating) &&
                !PasswordDialog.isDialogOpen(getFragmentManager())) {
            PasswordDialog.show(getFragmentManager(), this, s.getCurrentParentalPinLength());
            locked = true;
        }
        return locked;
    }

    @Override
    public void onPasswordCancel(int requestCode) {
        // Cancelling the PIN closes the activity only when it is a player activity.
        if (getActivity() instanceof AbstractPlayerActivity) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onPasswordAuthorize(String passwordForVerification, int requestCode) {
        // The entered PIN is hashed as MD5 hex and checked against settings; on success the hash
        // is kept so isParentalLocked stays open, playback starts from mStreamUrl's offset and the
        // stop timer is armed.
        String md5HashedPin = HashUtils.md5AsHex(passwordForVerification);
        boolean vr = SL.get(AppSettingsService.class).verifyParentalPin(md5HashedPin);
        if (vr) {
            mCurrentPinHash = md5HashedPin;
            mPlayRequested = true;
            playUrl(mStreamUrl);
            restartTooLongPlayStop();
        }
        // The result tells PasswordDialog whether the PIN was accepted.
        return vr;
    }

    /**
     * Stops playback after it has been running too long. Because any pending message is removed
     * first, each started stream gets a fresh 3-hour limit.
     */
    private void restartTooLongPlayStop() {
        mHandler.removeMessages(R.id.msg_too_long_play);
        mHandler.sendEmptyMessageDelayed(R.id.msg_too_long_play, TIME_INTERVAL);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Opens the paired-devices screen; mAllowResume makes the stream retry when this fragment
        // resumes.
        if (requestCode == R.string.title_paireddevices) {
            DetailActivity.call(getActivity(), DevicesFragment.class, null);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Closes the player for every request code.
        getActivity().finish();
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // A program-ended message resets mVodId to -1 and reloads; the too-long message stops
        // playback and finishes. Returning false leaves each message marked as not handled.
        if (msg.what == R.id.msg_current_program_endded) {
            mVodId = -1;
            loadEpgDetail();
        }
        if (msg.what == R.id.msg_too_long_play) {
            stopAndFinish();
        }
        return false;
    }

    /**
     * Localized text comes from LanguageService, not from the fragment's resources.
     */
    private String getLocString(int rsId) {
        return SL.get(LanguageService.class).getString(rsId);
    }

    @Override
    public void onHorizontallySwiped(boolean isSwipedRight) {
        if (isSwipedRight && mCurrentChannelPosition - 1 != -1) {
            mCurrentChannelPosition--;
            changeMovie(mCurrentChannelPosition);
        }
    }

    private void changeMovie(int position) {

    }

    /**
     * Runs after hideOverflowPanel's slide-up animation finishes and the panel is GONE.
     */
    private interface OverflowHideCallback {

        void onHide();
    }
}
