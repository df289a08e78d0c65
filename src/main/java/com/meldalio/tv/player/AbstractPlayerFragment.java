/*
 * Hosts a native SDK video player on a SurfaceView inside an abstract fragment, with an overlay
 * control panel, a seek bar scaled to 0..5400, and swipe, fling and tap gestures. playUrl or a
 * newly created surface drives initPlayer, which builds and configures the SDK instance through
 * setupParameters; playVideo then opens the stream asynchronously, and the event listener starts
 * playback once OPEN_FINISHED arrives. A Handler created with the fragment serializes
 * control-panel work: MSG_UPDATE_UI re-posts itself every 500 ms while the panel is shown and
 * hides the panel after 15 s without interaction. Failures funnel into onError, which reloads the
 * stream up to three times before tearing the player down and showing a localized message. Live
 * mode maps the same seek bar onto a time-shift window, and subclasses fill in the gesture and
 * visibility hooks.
 */
package com.meldalio.tv.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meldalio.magiogo.BuildConfig;
import com.meldalio.magiogo.R;
import com.meldalio.tv.analytics.live.ChangeVideoRatio;
import com.meldalio.tv.analytics.live.LiveBroadcastingEvent;
import com.meldalio.tv.analytics.live.VideoScroll;
import com.meldalio.tv.api.model.PlayerQualityProfile;
import com.meldalio.tv.core.ProjectApp;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.ConfigService;
import com.meldalio.tv.service.LanguageService;
import com.meldalio.tv.service.SwipeHelper;
import com.meldalio.tv.util.FormatUtil;
import com.visualon.OSMPPlayer.VOCommonPlayer;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOOSMPAnalyticsFilter;
import com.visualon.OSMPPlayer.VOOSMPInitParam;
import com.visualon.OSMPPlayer.VOOSMPOpenParam;
import com.visualon.OSMPPlayer.VOOSMPSEIPicTiming;
import com.visualon.OSMPPlayer.VOOSMPType;
import com.visualon.OSMPPlayer.VOOSMPVerificationInfo;
import com.visualon.OSMPPlayerImpl.VOCommonPlayerImpl;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.view.ProgressStatusView;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Subclasses must implement onControlUIVisibilityChanged; every other hook has an empty default.
 * onTouchEvent is a plain public method, not an override, so the swipe and gesture logic only sees
 * touches that a caller passes into it.
 */
public abstract class AbstractPlayerFragment extends ProjectBaseFragment {
    private static final String TAG = "@@@OSMP+Player";

    /**
     * Message codes for mHandler. MSG_STARTPLAY is handled even when no player exists; every other
     * code is dropped while mSdkPlayer is null.
     */
    private static final int MSG_PLAYCOMPLETE = 5;
    private static final int MSG_SHOW_CONTROLLER = 1;
    private static final int MSG_HIDE_CONTROLLER = 2;
    private static final int MSG_UPDATE_UI = 3;
    private static final int MSG_STARTPLAY = 10;
    /**
     * Resolution of the seek bar. Positions are scaled linearly onto 0..5400, so with a 3,600,000
     * ms stream, progress 2700 stands for 1,800,000 ms.
     */
    public static final int MAX_PROGRESS_BAR_VALUE = 5400;
    /**
     * Download positions at or above 5399 are snapped to 5400 so the secondary bar reaches its end
     * instead of stopping one step short.
     */
    private static final int MAX_PROGRESS_BAR_VALUE_LAST = MAX_PROGRESS_BAR_VALUE - 1;

    // SurfaceView
    private SurfaceView vPlayerSurface = null;

    private SurfaceHolder vPlayerSurfaceHolder = null;
    // Seekbar for the progress
    protected SeekBar vSeekBar = null;
    private TextView vCurrentTime = null;
    private TextView vTotalTime = null;

    private ImageButton vBtnPlayPause = null;
    private ImageButton vBtnStop;
    protected ImageButton vBtnRec;

    /**
     * Time of the last interaction with the controls; doUpdateUI hides the panel once 15 s have
     * passed since it, unless playback is paused.
     */
    private long mUIDisplayStartTime = 0;

    protected VOCommonPlayer mSdkPlayer = null;

    private ImageButton vSeekRight = null;
    private ImageButton vSeekLeft = null;

    private TextView vSeekRightLabel;
    private TextView vSeekLeftLabel;
    private LinearLayout vRewindingView = null;
    private TextView vRewindingTime = null;
    private ImageView vRightArrow = null;
    private ImageView vLeftArrow = null;

    private ViewGroup vControllPanell = null;

    private GestureDetector m_gdMain = null;
    private SwipeHelper mSwipeHelper;

    /**
     * Ensures the error message is shown only once per open attempt; cleared again by initPlayer
     * and playVideo.
     */
    private boolean m_bOnError = false;

    /**
     * True while the user drags the seek bar, so the periodic refresh does not move the thumb out
     * from under the finger.
     */
    private boolean m_bTrackProgressing = false;
    /**
     * Pause state as tracked by the play/pause button, not read back from the SDK; while true the
     * panel never auto-hides.
     */
    private boolean m_bPaused = false;
    /**
     * Set by stopVideo and cleared once start has been issued; while set, doUpdateUI does nothing.
     */
    private boolean m_bStoped = false;
    private boolean m_bFullScreen = false;
    private boolean enableOpenmax = false;

    /**
     * True below API 18. It selects which native client library is loaded in the static block and
     * which DRM library name setupParameters registers.
     */
    private static final boolean m_bUseOldVersion;

    private boolean enableIOMX = false;

    /**
     * Limits tryRestartDRMOnce to a single attempt for the lifetime of this fragment instance.
     */
    private boolean restartDRMYet = false;

    protected ProgressStatusView vProgress;

    /**
     * Minimum horizontal travel in pixels and minimum horizontal speed in pixels per second for
     * onFling to count a gesture as a swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * Reused instance for formatting live-mode wall-clock times as HH:MM:SS, so no new object is
     * created on each 500 ms refresh.
     */
    private Time mTime;
    /**
     * Length of the live time-shift window. doUpdateUI subtracts a share of it from
     * System.currentTimeMillis, so it is in milliseconds.
     */
    private int mTimeShiftMax;
    private boolean mLiveModeEnabled;

    /**
     * Pixels of finger travel per unit step for volume, brightness and seeking, recomputed by
     * calculateGesturesParameters whenever the display size may have changed.
     */
    private int mVolumePoint, mBrightnessPoint, mSeekPoint;
    /**
     * Seek bar progress captured when a horizontal swipe starts; the swipe offsets are added to
     * it, and at the end a seek is issued only if the bar differs from it.
     */
    private int mSeekValue;

    /**
     * Offset to seek to once the first frame renders; 0 means no seek is pending.
     */
    private long mInitialSeek;

    private BroadcastReceiver mInfoReceiver;
    /**
     * Set in onResume when a player exists. Either surfaceCreated or the USER_PRESENT receiver
     * consumes it, whichever runs first, resumes the SDK on the surface and clears it, so the
     * resume happens once.
     */
    private boolean m_isResume = false;
    private static boolean m_benableDRM = true;

    static {
        // Evaluated once when the class is loaded, so every instance shares the same library
        // choice and DRM flag.
        m_bUseOldVersion = (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2);

        String lrm_so_name;
        lrm_so_name = m_bUseOldVersion ? "ViewRightWebClient" : "ViewRightVideoMarkClient";

        m_benableDRM = true;
        LogManager2.i("DRM - Before load " + lrm_so_name);
        // A failed load clears m_benableDRM, and setupParameters then skips both the DRM library
        // registration and the verification info.
        try {
            System.loadLibrary(lrm_so_name);
        } catch (Exception e) {
            m_benableDRM = false;
            e.printStackTrace();
            LogManager2.e("DRM AbstractPlayer - loading ViewRight...Client failed " + lrm_so_name, e);

        } catch(UnsatisfiedLinkError e) {
            m_benableDRM = false;
            e.printStackTrace();
            LogManager2.e("DRM AbstractPlayer - loading ViewRight...Client failed - UnsatisfiedLinkError " + lrm_so_name, e);
        }
        LogManager2.i("DRM - After load " + lrm_so_name);

    }

    private static enum AssetType {
        Asset_Video, Asset_Audio, Asset_Subtitle
    }

    /**
     * Default engine; initPlayer switches to the OMXAL engine only when enableOpenmax is true.
     */
    private VOOSMPType.VO_OSMP_PLAYER_ENGINE m_eEngineType = VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER;

    protected String m_strVideoPath = "";
    private String m_strSubtitlePath = "";
    // video size
    private int m_nVideoWidth = 0;
    private int m_nVideoHeight = 0;

    // duration
    private int m_nDuration = 0;
    private int m_nPos = 0;
    /**
     * Decoder types are bit values combined with OR into the open parameters by playVideo. Both
     * start as software decoders, and the CODEC_NOT_SUPPORT handler treats that software pair as
     * the last fallback.
     */
    private int m_videoDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue();
    private int m_audioDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();
    private int m_nZoom = 0;
    private float m_fAudioSpeed = 1.0F;
    private VOOSMPType.VO_OSMP_ASPECT_RATIO m_nAspectRatio = VOOSMPType.VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_169;

    /**
     * playVideo forces software decoders only when both spinners exist and both are disabled; when
     * either is null that check is skipped.
     */
    private Spinner m_spSelectVideoDecoderType = null;
    private Spinner m_spSelectAudioDecoderType = null;

    /**
     * Set by the CODEC_NOT_SUPPORT event when hardware decoders were in use; the next playVideo
     * then stores and uses software decoders for both tracks.
     */
    private boolean isDecoderTypeChanged = false;

    /**
     * Reload counter for onError: while below 3 an error triggers a reload, so a stream gets up to
     * three reloads before the error is shown. It is reset at render start when an offset was
     * pending and by tryRestartDRMOnce.
     */
    protected int mCountOfTryingToLoadStream = 0;

    /**
     * Converts the seek bar position into an absolute player position. In live mode the span is
     * the time-shift window; otherwise it is max minus min, falling back to getDuration when that
     * is not positive. Example: min 0, max 600,000 ms, bar max 5400, progress 2700 gives 2700 *
     * 600,000 / 5400 + 0 = 300,000. The product is taken in float, so it cannot overflow int. Any
     * exception from the SDK is logged and swallowed.
     */
    protected void onSeek(SeekBar seekBar) {
        LogManager2.clog("Player onSeek");
    	
        try{
	    	if(mSdkPlayer != null){
	            int nCurrent = seekBar.getProgress();
	            int nMax = seekBar.getMax();
	            int max = (int)mSdkPlayer.getMaxPosition();
	            int min = (int)mSdkPlayer.getMinPosition();
	
	            if (mLiveModeEnabled) {
	                m_nDuration = mTimeShiftMax;
	            } else {
	                m_nDuration = max - min;
	                if(m_nDuration <= 0)
	                    m_nDuration = (int)mSdkPlayer.getDuration();
	            }
	            // This also overwrites m_nDuration, which onProgressChanged later uses to label
	            // the bar.
	            int lNewPosition = (int)((float)nCurrent * m_nDuration / nMax + min);
	            
	            LogManager2.v("Seek to  nCurrent = "+nCurrent+"  max = "+mSdkPlayer.getMaxPosition()+" min = "+mSdkPlayer.getMinPosition()+"  nMax = "+nMax);
	            LogManager2.v("Seek To "+lNewPosition);
	
	            TimeCal.printTime("SetPos --->");
	
	            LogManager2.d("AbstractPlayer.seekTo() - " + lNewPosition);
	
	            // execute seek procedure
	            mSdkPlayer.setPosition(lNewPosition);
	            TimeCal.printTime("SetPos <---");
	    	}
        }catch(Exception ex){
            LogManager2.e("AbstractPlayer.onSeek() - failed", ex);
        }
    }

    /**
     * Any ratio other than 16:9 shows the 4:3 icon. Needs the fragment view to exist, because the
     * button is looked up on each call.
     */
    private void handleAspect() {
        ImageButton aspectButton = (ImageButton) getView().findViewById(R.id.aspect);
        if (VOOSMPType.VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_169.equals(m_nAspectRatio))
            aspectButton.setImageResource(R.drawable.ic_16_to_9);
        else
            aspectButton.setImageResource(R.drawable.ic_4_to_3);
    }

    /**
     * Creates the player only when none exists; otherwise it stops and closes the current stream
     * while keeping the same SDK instance, then opens the new path.
     */
    public void playUrl(String streamUrl, long offset) {
        LogManager2.d("AbstractPlayer.playUrl(" + streamUrl + "," + offset + ")");
        LogManager2.clog("AbstractPlayer.playUrl(" + streamUrl + "," + offset + ")");
        m_strVideoPath = streamUrl;
        if (mSdkPlayer == null)
            initPlayer();

        stopVideo();
        // The offset is stored after the open call; it is read only by the VIDEO_RENDER_START
        // case, which is reached through the asynchronous open.
        playVideo(m_strVideoPath);
        // applied once the video starts rendering
        mInitialSeek = offset;
    }

    /**
     * Picks the profile whose id equals "p0", ignoring case, and otherwise the first entry.
     * Returns null for an empty list.
     */
    protected PlayerQualityProfile getAutoQuality(List<PlayerQualityProfile> qualities) {
        for (PlayerQualityProfile profile : qualities) {
            if ("p0".equalsIgnoreCase(profile.getId()))
                return profile;
        }
        return qualities.size() > 0 ? qualities.get(0) : null;
    }


	// ===========================================================
    // App Lifecycle
    // ===========================================================

    private SurfaceHolder.Callback m_cbSurfaceHolder = new SurfaceHolder.Callback() {
        // Tells the SDK that the surface has finished resizing; nothing happens when no player
        // exists.
        public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
            LogManager2.i("Surface Changed");
            LogManager2.clog("Surface Changed");
            if (mSdkPlayer != null)
                mSdkPlayer.setSurfaceChangeFinished();
        }

        // On a pending resume, playback continues on the existing instance with the new surface.
        // Otherwise, with a non-blank path, the player is fully rebuilt (stop, destroy, init,
        // open), so a surface created after playUrl restarts the stream with this surface attached
        // by setupParameters. A pending mInitialSeek survives the rebuild and is applied at the
        // next render start.
        @Override
        public void surfaceCreated(SurfaceHolder surfaceholder) {
            LogManager2.i("Surface Created");
            LogManager2.clog("Surface Created mSdkPlayer == null ? : " + (mSdkPlayer == null) + " m_isResume=" + m_isResume);

            if (mSdkPlayer != null && m_isResume) {
                // player activity is resumed

                mSdkPlayer.resume(vPlayerSurface);

                m_isResume = false;
            } else if(m_strVideoPath != null && m_strVideoPath.trim().length() > 0) {
                stopVideo();
                uninitPlayer();
                initPlayer();

                playVideo(m_strVideoPath);
            }
        }

        // Only detaches the view; the stream is neither stopped nor closed here.
        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            LogManager2.i("Surface Destroyed");
            LogManager2.clog("Surface Destroyed mSdkPlayer == null ? : " + (mSdkPlayer == null));
            if (mSdkPlayer != null)
                mSdkPlayer.setView(null);
        }

    };

    // =========================================================
    // Player Listeners
    // =========================================================

    private VOCommonPlayerListener m_listenerEvent = new VOCommonPlayerListener() {
        // Events that arrive after the activity is gone, or after the player was released, are
        // ignored. Events that arrive while the fragment is not resumed are only logged and then
        // processed as usual. Every path returns ERR_NONE.
        public VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object paramObj) {
            // check if the activity is still alive
            if(getActivity() == null || getActivity().isFinishing()){
                LogManager2.e("Player event "+nID+" occured after activity is finished or finishing");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }

            if(!isResumed()){
                LogManager2.clog("Player event "+nID+" occured when not resumed");
            }

            // check if the player could be used
            if(mSdkPlayer == null) {
                LogManager2.e("Player event "+nID+" occured after player is null");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }


            switch (nID) {

                // nParam1 carries the result of the asynchronous open. Any non-zero value goes to
                // onError, which may reload the stream.
                case VO_OSMP_SRC_CB_OPEN_FINISHED:
                    TimeCal.printTime("Async Open Finished <---");
                    LogManager2.v("OnEvent VOOSMP_SRC_CB_Open_Finished, param is %d " + nParam1);

                    if (nParam1 != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()) {
                        onError(mSdkPlayer, nParam1, 0);
                    } else {
                        LogManager2.v("MediaPlayer is opened async.");

                        TimeCal.printTime("Start --->");
                        VOOSMPType.VO_OSMP_RETURN_CODE nRet = mSdkPlayer.start();
                        TimeCal.printTime("Start <---");

                        if (nRet == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                            LogManager2.v("MediaPlayer run async");
                        } else {
                            onError(mSdkPlayer, nRet.getValue(), 0);
                        }

                        // init max/min/pos/dur
                        m_nPos = (int) mSdkPlayer.getPosition();
                        // Position and duration are read right after start so the total-time label
                        // is correct before the first refresh tick.
                        m_nDuration = (int) mSdkPlayer.getDuration();


                        updatePosDur();
                        // Starts the self-rescheduling refresh loop in mHandler.
                        mHandler.sendEmptyMessage(MSG_UPDATE_UI);

                        // reset flags
                        m_bStoped = false;
                        vBtnPlayPause.setImageResource(R.drawable.ic_pause);
                    }
                    break;

                case VO_OSMP_CB_SEEK_COMPLETE:
                    TimeCal.printTime("Receive Engine Seek Complete <---");
                    break;

                case VO_OSMP_SRC_CB_SEEK_COMPLETE:

                    TimeCal.printTime("Receive Source Seek Complete <---");
                    break;

                // Applies the pending offset once and treats reaching render as a successful load.
                // Both resets happen only when an offset was pending; with offset 0 the reload
                // counter keeps its value.
                case VO_OSMP_CB_VIDEO_RENDER_START:
                    TimeCal.printTime("Receive VideoRenderStart <---");

                    if (mInitialSeek != 0) {
                        mSdkPlayer.setPosition(mInitialSeek);
                        mInitialSeek = 0;
                        mCountOfTryingToLoadStream = 0;
                    }

                    break;

                case VO_OSMP_SRC_CB_PD_BUFFERING_PERCENT:
                    // A buffering percentage below 100 keeps the spinner
                    // visible. Only 100 hides it.
                    if( nParam1 < 100 ){
                        showProgress();
                    } else{
                        hideProgress();
                    }
                    LogManager2.v("OnEvent VO_OSMP_SRC_CB_PD_BUFFERING_PERCENT="+nParam1);
                    break;
                case VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION:
                    LogManager2.v("OnEvent VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION="+nParam1);
                    // The value is used directly as seek bar units, then clamped to the bar's end.
                    if( nParam1 >= MAX_PROGRESS_BAR_VALUE_LAST)
                        nParam1 = MAX_PROGRESS_BAR_VALUE;
                    vSeekBar.setSecondaryProgress(nParam1);
                    break;

                // Only the picture-timing flag is handled, and only when an object is supplied;
                // the payload is cast and logged.
                case VO_OSMP_CB_SEI_INFO:
                    // extract SEI info
                    if (nParam1 == VOOSMPType.VO_OSMP_SEI_INFO_FLAG.VO_OSMP_SEI_INFO_PIC_TIMING.getValue()) {
                        if (paramObj != null) {
                            VOOSMPSEIPicTiming timing = (VOOSMPSEIPicTiming) paramObj;
                            LogManager2.v("OnEvent VO_OSMP_CB_SEI_INFO VO_OSMP_SEI_INFO_PIC_TIMING");
                        }
                    }
                    break;

                case VO_OSMP_CB_ANALYTICS_INFO:
                    LogManager2.v("OnEvent VO_OSMP_CB_ANALYTICS_INFO");
                    break;

                case VO_OSMP_SRC_CB_BA_HAPPENED:
                    LogManager2.v("OnEvent VOOSMP_SRC_CB_BA_Happened, param is %d " + nParam1);
                    break;

                case VO_OSMP_SRC_CB_DOWNLOAD_FAIL_WAITING_RECOVER:
                    LogManager2.v("OnEvent VOOSMP_SRC_CB_Download_Fail_Waiting_Recover, param is %d " + nParam1);
                    break;

                case VO_OSMP_SRC_CB_DOWNLOAD_FAIL_RECOVER_SUCCESS:
                    LogManager2.v("OnEvent VOOSMP_SRC_CB_Download_Fail_Recover_Success, param is %d " + nParam1);
                    break;

                // Shows a fixed English toast; playback is not stopped.
                case VO_OSMP_SRC_CB_NOT_APPLICABLE_MEDIA:
                    Toast.makeText(mContext, "Network is not available now", Toast.LENGTH_SHORT).show();
                    break;

                case VO_OSMP_CB_AUDIO_START_BUFFER:
                case VO_OSMP_CB_VIDEO_START_BUFFER:
                    showProgress();
                    break;

                // The subclass hook runs before the spinner is hidden; hideProgress also calls
                // hideChannelLogoProgress.
                case VO_OSMP_CB_AUDIO_STOP_BUFFER:
                case VO_OSMP_CB_VIDEO_STOP_BUFFER:
                    onStopBuffer();
                    hideProgress();
                    break;

                // With software decoders on both tracks there is nothing left to fall back to, so
                // the event becomes an error. Otherwise the flag is set once so the next playVideo
                // stores and uses software decoders. With x86 MediaCodec defaults, for example,
                // this event takes the fallback path instead of reporting an error.
                case VO_OSMP_CB_CODEC_NOT_SUPPORT:
                    if ((m_videoDecoderType == VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue())
                        && (m_audioDecoderType == VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue())) {
                        onError(mSdkPlayer, nID.getValue(), 0);
                    } else {
                        if (!isDecoderTypeChanged) {
                            isDecoderTypeChanged = true;

                            LogManager2.v("OnEvent VO_OSMP_CB_CODEC_NOT_SUPPORT,need to Switch to SW");
                        }
                    }
                    break;

                // Posted rather than handled here, so stopAndFinish runs on the Handler's thread;
                // it is dropped if the player was already released.
                case VO_OSMP_CB_PLAY_COMPLETE:
                    mHandler.sendEmptyMessage(MSG_PLAYCOMPLETE);
                    break;

                // Fatal events pass the event id as what with extra 0, so onError picks the
                // message from the event id alone.
                case VO_OSMP_CB_ERROR:
                case VO_OSMP_CB_LICENSE_FAIL:
                case VO_OSMP_SRC_CB_DOWNLOAD_FAIL:
                case VO_OSMP_SRC_CB_DRM_FAIL:
                case VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR:
                case VO_OSMP_SRC_CB_CONNECTION_REJECTED:
                case VO_OSMP_SRC_CB_DRM_NOT_SECURE:
                case VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL:
                    onError(mSdkPlayer, nID.getValue(), 0);
                    break;

                // Informational only: the bitrate and media-type changes are logged and nothing
                // else changes.
                case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO:
                    LogManager2.i("onVOSyncEvent VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO, param1 is " + nParam1);
                    VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT event = VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.valueOf(nParam1);
                    switch (event) {
                        case VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE:
                            LogManager2.v("onVOSyncEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE, param2 is " + nParam2);
                            break;

                        case VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE:
                            LogManager2.v("onVOSyncEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, param2 is " + nParam2);
                            VO_OSMP_AVAILABLE_TRACK_TYPE type = VO_OSMP_AVAILABLE_TRACK_TYPE.valueOf(nParam2);
                            switch (type) {
                                case VO_OSMP_AVAILABLE_PUREAUDIO:
                                    LogManager2.v("onVOSyncEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_PUREAUDIO");
                                    break;
                                case VO_OSMP_AVAILABLE_PUREVIDEO:
                                    LogManager2.v("onVOSyncEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_PUREVIDEO");
                                    break;
                                case VO_OSMP_AVAILABLE_AUDIOVIDEO:
                                    LogManager2.v("onVOSyncEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_AUDIOVIDEO");
                                    break;
                            }

                            break;
                    }
                    break;

                // nParam1 is passed as extra so onError can choose a specific message for parse,
                // unsupported, download or license failures.
                case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR:
                    LogManager2.v("onVOSyncEvent VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR, param2 is " + nParam2);
                    onError(mSdkPlayer, nID.getValue(), nParam1);
                    break;
                case VO_OSMP_SRC_CB_ADAPTIVE_STREAM_WARNING:
                    LogManager2.v("onVOSyncEvent VO_OSMP_SRC_CB_ADAPTIVE_STREAM_WARNING, param2 is " + nParam2);
                    break;

                // The stream's own ratio replaces the current one, so the next tap on the aspect
                // button toggles starting from it.
                case VO_OSMP_CB_VIDEO_ASPECT_RATIO:
                    m_nAspectRatio = VOOSMPType.VO_OSMP_ASPECT_RATIO.valueOf(nParam1);
                    handleAspect();
                    LogManager2.i(String.format("AspectRatio, m_nAspectRatio is %d, nParam1 is %d",
                            m_nAspectRatio.getValue(), nParam1));

                    break;

                // Stored sizes are used by pan-scan and by onConfigurationChanged, which resizes
                // only when both are non-zero. The current zoom mode is reapplied to the new size:
                // 1 means pan-scan, 2 means original, 0 changes nothing.
                case VO_OSMP_CB_VIDEO_SIZE_CHANGED:
                    m_nVideoWidth = nParam1;
                    m_nVideoHeight = nParam2;

                    LogManager2.i(String.format("AspectRatio, width :%d, Height is %d",
                            m_nVideoWidth, m_nVideoHeight));

                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                    if (m_nZoom == 1) {
                        doPanScan();
                    } else if (m_nZoom == 2) {
                        endPanScan();
                    }
                    break;
            }

            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;

        }

        // Synchronous events are acknowledged without any handling.
        @Override
        public VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID vo_osmp_cb_sync_event_id, int i, int i1, Object o) {
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }

    };

    /**
     * Every view lookup happens in onViewCreated, because getView is null until this method
     * returns the inflated layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogManager2.clog("AbstractPlayerFragment.onCreateView");
        createView(0);
        return inflater.inflate(R.layout.fragment_player, container, false);
    }

    /**
     * The order here matters: setupView binds the views the swipe listener touches, and
     * calculateGesturesParameters fills mDisplayPoint before it is handed to SwipeHelper.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogManager2.v("AbstractPlayerFragment.onViewCreated()");
        LogManager2.clog("AbstractPlayerFragment.onViewCreated()");

        super.onViewCreated(view,savedInstanceState);

        // Keeps the display on for as long as the window shows this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mTime = new Time();

        setupView();
        calculateGesturesParameters();

        // The helper receives the display point object; after a rotation, onConfigurationChanged
        // recomputes that point and passes it again through setPoint.
        mSwipeHelper = new SwipeHelper(mDisplayPoint, getContext());

        mSwipeHelper.setListener(new SwipeHelper.SwipeListener() {
            // Enters seek mode: the rewinding overlay and panel are shown, the starting progress
            // is captured, and mStopSeek stops doUpdateUI from overwriting the bar during the
            // drag.
            @Override
            public void onSwipingHorizontallyStart(@NonNull MotionEvent event, boolean isSwipingRight) {
                onHorizontallyScrollStart(isSwipingRight);

                mIsSeekModeActivated = true;
                vRewindingView.setVisibility(View.VISIBLE);
                if (vControllPanell.getVisibility() != View.VISIBLE)
                    showMediaControllerImpl();
                mSeekValue = vSeekBar.getProgress();
                mStopSeek = true;

                GAHelper.sendEvent(new VideoScroll("gesture"));
            }

            // The bar is set to the captured progress plus distance / mSeekPoint, clamped to
            // 0..5400. Example: captured 3000, mSeekPoint 6, distance -300 gives 2950; timeshift
            // is (3000 - 2950) * 1000 = 50,000, which is positive, so the left arrow shows and the
            // label gets 50,000 ms.
            @Override
            public void onSwipingHorizontally(@NonNull MotionEvent event, float distance) {
                setSeekValue((int) (distance / mSeekPoint) + mSeekValue);
                // Each bar step counts as one second in this label.
                long timeshift = (mSeekValue - vSeekBar.getProgress()) * 1000;
                if (timeshift > 0) {
                    vLeftArrow.setVisibility(View.VISIBLE);
                    vRightArrow.setVisibility(View.INVISIBLE);
                } else {
                    vLeftArrow.setVisibility(View.INVISIBLE);
                    vRightArrow.setVisibility(View.VISIBLE);
                }
                vRewindingTime.setText(FormatUtil.formatRemainingTimeWithColon(timeshift));
            }

            @Override
            public void onSwipingHorizontallyLeft(@NonNull MotionEvent event, float distance) {
                onHorizontallyLeftScroll();
            }

            @Override
            public void onSwipingHorizontallyRight(@NonNull MotionEvent event, float distance) {
                onHorizontallyRightScroll();
            }

            // The seek-mode flag is cleared before hideControllerImpl, which ignores calls while
            // seek mode is active. A seek is issued only if the drag actually moved the bar, and
            // refresh resumes once mStopSeek is cleared.
            @Override
            public void onSwipingHorizontallyDone(@NonNull MotionEvent event) {
                onHorizontallyDone();

                mIsSeekModeActivated = false;

                if (vControllPanell.getVisibility() == View.VISIBLE)
                    hideControllerImpl();

                if (mSeekValue != vSeekBar.getProgress())
                    onSeek(vSeekBar);

                vRewindingView.setVisibility(View.INVISIBLE);
                mStopSeek = false;
            }

            @Override
            public void onSwipedHorizontallyDone(@NonNull MotionEvent event, boolean isSwipingRight) {
                onHorizontallySwipedDone(isSwipingRight);
            }

            @Override
            public void onSwipingVerticallyStart(@NonNull MotionEvent event, boolean rightSide) {
                onVerticallyScrollStart(rightSide);
            }

            // The right half adjusts volume and the left half brightness. The distance is divided
            // into unit steps using the per-step pixels from calculateGesturesParameters.
            @Override
            public void onSwipingVertically(@NonNull MotionEvent event, float distance, boolean rightSide) {
                if (rightSide)
                    onVerticallyRightScroll(distance / mVolumePoint);
                else
                    onVerticallyLeftScroll(distance / mBrightnessPoint);
            }

            @Override
            public void onSwipingVerticallyDone(@NonNull MotionEvent event, boolean rightSide) {
                if (rightSide)
                    onVerticallyRightScrollDone();
                else
                    onVerticallyLeftScrollDone();
            }
        });

        // Create a gesture detector to handle onTouch messages
        m_gdMain = new GestureDetector(mContext,
                new GestureDetector.SimpleOnGestureListener() {
                    // Toggles between the full-display surface size and the SDK-sized default.
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        LogManager2.v("AbstractPlayerFragment.onDoubleTap - " + e.toString());
                        LogManager2.clog("AbstractPlayerFragment.onDoubleTap - " + e.toString());
                        if (!m_bFullScreen) {
                            doFullScreen();
                        } else {
                            endFullScreen();
                        }
                        return true;
                    }

                    // A fling shorter than 120 px or slower than 200 px/s returns false, leaving
                    // the gesture unconsumed. During swipe-seek it is swallowed so the same
                    // movement does not also count as a swipe. Otherwise the panel is hidden and
                    // the subclass gets the direction.
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        LogManager2.clog("AbstractPlayerFragment.onFling - ");
                        if (e1 == null || e2 == null) {
                            LogManager2.e("Failed to fling, event was null");
                            return true;
                        }

                        float distanceX = e2.getX() - e1.getX();
                        if (Math.abs(distanceX) < SWIPE_MIN_DISTANCE
                                || Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY) {
                            return false;
                        }

                        // user is pressing screen somewhere == ui should be updated
                        mUIDisplayStartTime = System.currentTimeMillis();

                        if (mIsSeekModeActivated)
                            return true;
                        
                        if (vControllPanell.getVisibility() == View.VISIBLE)
                            hideControllerImpl();

                        // swipedForward marks the difference between left and right swipe
                        boolean swipedForward = distanceX > 0;
                        // A positive x distance, left to right, counts as forward.
                        onHorizontallySwiped(swipedForward);
                        return true;
                    }

                    // Toggles the control panel and always asks the subclass to hide its info bar
                    // as well.
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        LogManager2.v("AbstractPlayerFragment.onSingleTapConfirmed() - " + e.toString());
                        LogManager2.clog("AbstractPlayerFragment.onSingleTapConfirmed - " + e.toString());

                        // The confirmed single tap is delivered as its down event, so this check
                        // passes for taps.
                        if (e.getAction() == MotionEvent.ACTION_DOWN) {
                            if (vControllPanell.getVisibility() != View.VISIBLE) {
                                // UI is hidden
                                showMediaControllerImpl();
                            } else {
                                // UI is visible
                                hideControllerImpl();
                            }
                            hideInfoBar();
                        }
                        return true;
                    }

                });

        LogManager2.v("Video source is " + m_strVideoPath);

        // Copies the license and capability files from assets into the user path; setupParameters
        // later points the SDK at the copied capability file.
        CommonFunc.copyfile(mContext, "voVidDec.dat", "voVidDec.dat");
        CommonFunc.copyfile(mContext, "cap.xml", "cap.xml");

        // Unregistered in onDestroy.
        registerLockReceiver();
    }

    /**
     * Clamps before setting, for example -10 becomes 0 and 6000 becomes 5400.
     */
    private void setSeekValue(int value) {
        if (value < 0)
            value = 0;
        else if (value > MAX_PROGRESS_BAR_VALUE)
            value = MAX_PROGRESS_BAR_VALUE;

        vSeekBar.setProgress(value);
    }

    /**
     * Pressing shrinks a view to 95% at half opacity, and releasing restores it; focus scales it
     * to 110%. onTouch returns false, so click handling still runs.
     */
    private void setupButtonTouchHandler() {
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.animate().scaleX(0.95f).scaleY(0.95f).alpha(0.5f).start();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).start();
                }
                return false;
            }
        };
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.animate().scaleX(1.1f).scaleY(1.1f).start();
                } else {
                    v.animate().scaleX(1.0f).scaleY(1.0f).start();
                }
            }
        };
        ViewGroup view = (ViewGroup) getView().findViewById(R.id.root);
        setupButtonTouchHandler(view, touchListener, focusListener);
    }

    /**
     * Walks the tree depth-first. Nested ViewGroups are descended into but never get the listeners
     * themselves, even when clickable; only clickable leaf views do.
     */
    private void setupButtonTouchHandler(ViewGroup view, View.OnTouchListener touchListener, View.OnFocusChangeListener focusListener) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ViewGroup) {
                setupButtonTouchHandler((ViewGroup) view.getChildAt(i), touchListener, focusListener);
            } else if (view.getChildAt(i).isClickable()) {
                view.getChildAt(i).setOnTouchListener(touchListener);
                view.getChildAt(i).setOnFocusChangeListener(focusListener);
            }
        }

    }

    /**
     * Gives a second way to consume a pending resume besides surfaceCreated: when the user unlocks
     * the device, the SDK resumes on the existing surface.
     */
    private void registerLockReceiver() {
        IntentFilter mIntentFilter;

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        mInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String strAction = intent.getAction();
                if (Intent.ACTION_USER_PRESENT.equals(strAction)) {
                    if (mSdkPlayer != null && m_isResume) {
                        // player activity is resumed

                        mSdkPlayer.resume(vPlayerSurface);
                        m_isResume = false;
                    }
                }
            }
        };

        getActivity().registerReceiver(mInfoReceiver, mIntentFilter);
    }

    /**
     * Requires a non-null player. It resizes the SDK view and reapplies the current aspect ratio
     * and its icon.
     */
    private void updateToDefaultVideoSize() {
        LogManager2.clog("updateToDefaultVideoSize");

        setViewSize();

        mSdkPlayer.setVideoAspectRatio(m_nAspectRatio);
        handleAspect();
    }

    /**
     * Uses the fragment view's size once it has been laid out, and the full display metrics before
     * that.
     */
    private void setViewSize() {
        int mScreenWidth, mScreenHeight;
        if(getView() != null && getView().getWidth() > 0){
            mScreenWidth = getView().getWidth();
            mScreenHeight = getView().getHeight();
        } else {

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            mScreenWidth  = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        }

        mSdkPlayer.setViewSize(mScreenWidth, mScreenHeight);
    }
    
    /**
     * Resizing runs only once the video size is known. Gesture steps are recomputed, the swipe
     * helper gets the new point, and setLiveMode runs again so that portrait hides the seek
     * buttons. super runs in both branches.
     */
    public void onConfigurationChanged(Configuration newConfig){
        LogManager2.clog("onConfigurationChanged mSdkPlayer==null? :" + (mSdkPlayer == null) + " m_nVideoHeight : " + m_nVideoHeight + " m_nVideoWidth : " + m_nVideoWidth);
        if(mSdkPlayer != null && m_nVideoHeight != 0 && m_nVideoWidth != 0){
            updateToDefaultVideoSize();

            updateLiveModeUI();
            calculateGesturesParameters();
            mSwipeHelper.setPoint(mDisplayPoint);
            super.onConfigurationChanged(newConfig);
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Example on a 1920x1080 display: volume step (int)(1080 * 0.8 / 25) = 34 px, brightness
     * (int)(864 / 300) = 2 px, seek (int)(1536 / 250) = 6 px. So a swipe across 80% of the height
     * is about 25 volume or 300 brightness steps, and across 80% of the width about 250 seek
     * steps.
     */
    public void calculateGesturesParameters() {
        getActivity().getWindowManager().getDefaultDisplay().getSize(mDisplayPoint);

        mVolumePoint = (int) (mDisplayPoint.y * 0.8 / 25);
        mBrightnessPoint = (int) (mDisplayPoint.y * 0.8 / 300);
        mSeekPoint = (int) (mDisplayPoint.x * 0.8 / 250);
    }

    /**
     * Requires a player that has been initialized successfully; initPlayer calls this only after
     * init returned no error. The surface is attached and sized before the listener is registered
     * and the source is opened.
     */
    private void setupParameters() {

        mSdkPlayer.setView(vPlayerSurface);
        setViewSize();

        mSdkPlayer.setOnEventListener(m_listenerEvent);

        String strCapFile = CommonFunc.getUserPath(mContext) + "cap.xml";
        mSdkPlayer.setDeviceCapabilityByFile(strCapFile);

        // Registered only if the static block loaded the native client; the library name follows
        // the same API-level split.
        if (m_benableDRM) {
            // For Verimatrix
            String drmName = "";
            if(m_bUseOldVersion)
                drmName = "voDRM_Verimatrix_AES128_S42";
            else
                drmName = "voDRM_Verimatrix_AES128_S43";
            mSdkPlayer.setDRMLibrary(drmName, "voGetVerimatrixDRMAPI");
        }

        // License content read from the assets
        byte[] b = new byte[32768];
        // Read errors are only printed, and the buffer is passed to the SDK as it is.
        try {
            AssetManager amanger = getActivity().getAssets();
            InputStream is = amanger.open("voVidDec.dat");
            is.read(b);
            is.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        mSdkPlayer.setLicenseContent(b);

        mSdkPlayer.setLicenseFilePath(CommonFunc.getUserPath(getContext()));

        // A subtitle path is applied only when non-empty.
        if(m_strSubtitlePath != null && m_strSubtitlePath.length() > 0){
            mSdkPlayer.setSubtitlePath(m_strSubtitlePath);
        }

        // Buffer, SEI, initial bitrate and brightness-mode settings are all applied before open,
        // so they take effect for the stream that playVideo opens next.
        mSdkPlayer.setInitialBufferTime(2000);
        mSdkPlayer.setAnewBufferingTime(5000);

        // set SEI info output callback
        mSdkPlayer.enableSEI(VOOSMPType.VO_OSMP_SEI_INFO_FLAG.VO_OSMP_SEI_INFO_PIC_TIMING);
        mSdkPlayer.startSEINotification(5000);

        // The server string comes from ConfigService on every init, so a changed setting takes
        // effect on the next reload.
        if (m_benableDRM) {
            VOOSMPVerificationInfo verifyInfo = new VOOSMPVerificationInfo();
            verifyInfo.setDataFlag(1);

            String strCASServer = SL.get(ConfigService.class).getDRMVCASServer();
            verifyInfo.setVerificationString(strCASServer);

            mSdkPlayer.setDRMVerificationInfo(verifyInfo);
        }

        mSdkPlayer.setInitialBitrate(500000);

        mSdkPlayer.setScreenBrightnessMode(VOOSMPType.VO_OSMP_SCREEN_BRIGHTNESS_MODE.VO_OSMP_SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * Creates a new SDK instance on each call without destroying the previous one, so callers that
     * already hold a player call uninitPlayer first. Returns the DRM identifier, or null when init
     * failed and the failure was passed to onError.
     */
    protected String initPlayer() {
        LogManager2.clog("AbstractPlayerFragment initPlayer");

        m_bOnError = false;

        mSdkPlayer = new VOCommonPlayerImpl();

        String strDRMIdentifier = null;
        // The local flag is constant true, so the library path always ends up as the user path
        // plus "lib/".
        String apkPath = CommonFunc.getUserNativeLibPath(mContext) + "/";
        boolean m_bDrmVerimatrix = true;
        if (m_bDrmVerimatrix)
            apkPath = CommonFunc.getUserPath(mContext) + "lib/";

        LogManager2.clog("AbstractPlayerFragment apkPath = " + apkPath);
        LogManager2.clog("AbstractPlayerFragment enableOpenmax = " + enableOpenmax);

        if(enableOpenmax) {
            m_eEngineType = VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_OMXAL_PLAYER;
        }

        LogManager2.e("enableOpenMax=" + enableOpenmax);

        VOOSMPInitParam initParam = new VOOSMPInitParam();
        initParam.setContext(getActivity());
        initParam.setLibraryPath(apkPath);

        TimeCal.printTime("Init --->");
        VOOSMPType.VO_OSMP_RETURN_CODE nRet = mSdkPlayer.init(m_eEngineType, initParam);
        TimeCal.printTime("Init <---");
        // On failure setupParameters is skipped, so the instance is left without a view or
        // listener.
        if (nRet != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            onError(mSdkPlayer, nRet.getValue(), 0);
        } else {
            // Initialization is successful, start playback
            LogManager2.v("MediaPlayer is initialized.");

            setupParameters();
            strDRMIdentifier = mSdkPlayer.getDRMUniqueIdentifier();
            LogManager2.clog("drmUniqueIdentifier = " + strDRMIdentifier);
        }

        return strDRMIdentifier;
    }

    /**
     * With no player the hosting activity is finished. Decoder choices are applied in order and
     * later ones win: stored fields, disabled spinners force software, x86 forces MediaCodec, an
     * earlier CODEC_NOT_SUPPORT forces software, and IOMX forces hardware video with software
     * audio. The x86 and fallback choices are also written back to the fields; the spinner and
     * IOMX choices are not.
     */
    private void playVideo(String strPath) {
        vProgress.hideAll();
        hideProgress();
        LogManager2.clog("AbstractPlayerFragment playVideo mSdkPlayer==null? : " + (mSdkPlayer == null));
        if (mSdkPlayer == null) {
            getActivity().finish();
            return;
        }

        VOOSMPType.VO_OSMP_RETURN_CODE nRet = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;

        String source = strPath.trim();
        m_bOnError = false;
        // SourceType: auto-detect
        VOOSMPType.VO_OSMP_SRC_FORMAT eFormat = VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT;

        // open mode: async
        VOOSMPType.VO_OSMP_SRC_FLAG eSourceFlag = VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC;

        VOOSMPOpenParam param = new VOOSMPOpenParam();

        // The video and audio decoder values are separate bits, so OR combines them into one mask.
        param.setDecoderType(m_videoDecoderType | m_audioDecoderType);

        if( m_spSelectVideoDecoderType != null && m_spSelectAudioDecoderType != null &&
            (!m_spSelectVideoDecoderType.isEnabled() && !m_spSelectAudioDecoderType.isEnabled()) ) {
            param.setDecoderType(VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() |
                    VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());
        }

        LogManager2.clog("playVideo x86 ? " + Build.CPU_ABI.contains("x86"));

        if (Build.CPU_ABI.contains("x86")) {

            m_videoDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_MEDIACODEC.getValue();
            m_audioDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_MEDIACODEC.getValue();
            param.setDecoderType(m_videoDecoderType | m_audioDecoderType);

        }

        if(isDecoderTypeChanged) {

            m_videoDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue();
            m_audioDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();
            param.setDecoderType(m_videoDecoderType | m_audioDecoderType);

        }

        LogManager2.clog("playVideo enableIOMX ? " + enableIOMX);
        if (enableIOMX) {

            param.setDecoderType(VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_IOMX.getValue() |
                    VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());

        }

        TimeCal.printTime("Open --->");
        // The open flag above is asynchronous, so start normally happens in the OPEN_FINISHED
        // event rather than in the sync branch below.
        nRet = mSdkPlayer.open(source, eSourceFlag, eFormat, param);
        TimeCal.printTime("Open <---");

        if (nRet == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            LogManager2.v("MediaPlayer is Opened.");
            LogManager2.clog("MediaPlayer is Opened.");

            // if open mode if sync, then the video should run after open
            // in open callback, the play process will be handled.
            if (eSourceFlag == VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_SYNC) {
                TimeCal.printTime("Start --->");
                nRet = mSdkPlayer.start();
                TimeCal.printTime("Start <---");

                if (nRet == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                    LogManager2.v("MediaPlayer run sync");

                } else {
                    onError(mSdkPlayer, nRet.getValue(), 0);
                }

                // init max/min/pos/dur
                m_nPos = (int) mSdkPlayer.getPosition();
                m_nDuration = (int) mSdkPlayer.getDuration();

                updatePosDur();
                m_bStoped = false;
                vBtnPlayPause.setImageResource(R.drawable.ic_pause);
            }

            // The spinner stays up until a buffering or stop-buffer event hides it.
            vCurrentTime.setText("00:00");
            vRewindingTime.setText("00:00");
            showProgress();

            // Analytics reporting starts with each successful open and is stopped again in
            // stopVideo.
            mSdkPlayer.enableAnalytics(100000);
            VOOSMPAnalyticsFilter analyticsFilter = new VOOSMPAnalyticsFilter(5, 60, 60, 30, 60);
            mSdkPlayer.startAnalyticsNotification(5000, analyticsFilter);
        } else {
            onError(mSdkPlayer, nRet.getValue(), 0);
        }

    }

    /**
     * Same behavior as the registered surface callback's surfaceChanged.
     */
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        LogManager2.i("Surface Changed");
        LogManager2.clog("Surface Changed");
        if (mSdkPlayer != null)
            mSdkPlayer.setSurfaceChangeFinished();
    }

    /**
     * Unlike the registered callback, this resumes whenever a player exists, without checking
     * m_isResume, and shows the controller unless the "hideUI" argument is true. Without a player
     * it initializes and opens without a prior uninitPlayer. getArguments must be non-null.
     */
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        LogManager2.i("Surface Created");
        LogManager2.clog("Surface Created");

        if (mSdkPlayer != null) {
            // player activity is resumed
            mSdkPlayer.resume(vPlayerSurface);

            if (!getArguments().getBoolean("hideUI"))
                showMediaController();
        } else if (m_strVideoPath != null && m_strVideoPath.trim().length() > 0) {
            initPlayer();
            playVideo(m_strVideoPath);
        }
    }

    /**
     * Same as the registered callback: it only detaches the view.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        LogManager2.i("Surface Destroyed");
        LogManager2.clog("Surface Destroyed");

        if (mSdkPlayer != null)
            mSdkPlayer.setView(null);
    }

    /**
     * Marks the state as stopped before touching the SDK, so a refresh tick that runs in between
     * skips doUpdateUI's work. Stop and close release the stream but keep the instance;
     * uninitPlayer destroys it.
     */
    protected void stopVideo() {
        LogManager2.clog("Surface stopVideo");

        m_bPaused = false;
        m_bStoped = true;

        if (null != mSdkPlayer) {
            // stop analytics

            mSdkPlayer.stopAnalyticsNotification();

            TimeCal.printTime("Stop --->");
            mSdkPlayer.stop();
            TimeCal.printTime("Stop <---");
            TimeCal.printTime("Close --->");
            mSdkPlayer.close();
            TimeCal.printTime("Close <---");

            LogManager2.v("MediaPlayer stoped.");
            LogManager2.clog("MediaPlayer stoped.");

        }


    }

    /**
     * After this the Handler drops every message except MSG_STARTPLAY and the event listener
     * ignores events, because both check for null.
     */
    public void uninitPlayer() {


        if (null != mSdkPlayer) {
            TimeCal.printTime("Destroy --->");
            mSdkPlayer.destroy();
            TimeCal.printTime("Destroy <---");
            mSdkPlayer = null;

            LogManager2.v("MediaPlayer released.");
        }
    }

    /**
     * Only the unlock receiver is released here; the player itself is not destroyed in this
     * method. Unregistering a receiver that is not registered throws IllegalArgumentException,
     * which is caught.
     */
    @Override
    public void onDestroy() {
        LogManager2.clog("Player onDestroy");
        // Call the original method
        super.onDestroy();
        LogManager2.v("Player onDestroy Completed!");

        try {
            if (mInfoReceiver != null) {
                getActivity().unregisterReceiver(mInfoReceiver);
            }
        } catch (IllegalArgumentException e) {
            LogManager2.v("Receiver not registered");
        }
    }

    /* Pause the player */
    @Override
    public void onPause() {
        LogManager2.clog("Player onPause");

        // Call the original method
        super.onPause();

        LogManager2.v("Player onPause");

        //--------------------------------
        // Suspend player
        //--------------------------------
        if (mSdkPlayer != null) {

            // Suspends the player while keeping the instance; playback resumes later on the
            // surface through the m_isResume path.
            mSdkPlayer.suspend(false);
        }
    }

    // Resume the player
    @Override
    public void onResume() {
        LogManager2.clog("Player onResume");

        // The flag is set only if a player exists, so a fragment without a player resumes without
        // a pending SDK resume.
        if (mSdkPlayer != null) {
            m_isResume = true;
        }
        showMediaController();
        super.onResume();
    }

    /**
     * Refreshes the labels, the bar and the play/pause icon only while the panel is visible,
     * playback is not stopped and no drag is in progress. Relies on mHandler dispatching
     * MSG_UPDATE_UI only when the player is non-null.
     */
    private void doUpdateUI() {
        LogManager2.clog("doUpdateUI vControllPanell.getVisibility()=" + vControllPanell.getVisibility() +
        " m_bStoped = " + m_bStoped +
        " m_bTrackProgressing = " + m_bTrackProgressing);

        if (vControllPanell.getVisibility() == View.VISIBLE && !m_bStoped && !m_bTrackProgressing) {

            // Integer seconds since the last interaction; 15 or more hides the panel unless
            // playback is paused.
            if ((((System.currentTimeMillis() - mUIDisplayStartTime) / 1000) >= 15) && !m_bPaused)
                hideController();
            else {
                    int nPos = 0, nMin = 0;
                    
                    LogManager2.v("AbstractPlayer.doUpdateUI() - " + mSdkPlayer.getMinPosition() + ":" + mSdkPlayer.getMaxPosition() + " - " + mSdkPlayer.getPosition());
                    
                    if (mLiveModeEnabled) {
                        mTime.setToNow();
                        if (vSeekBar.getProgress() < MAX_PROGRESS_BAR_VALUE) {
                            // Example: a 7,200,000 ms window at progress 2700 gives 7,200,000 -
                            // 3,600,000 = 3,600,000, so the clock shows one hour ago. The long
                            // cast is needed because 7,200,000 * 5400 exceeds the int range. At
                            // progress 5400 the current time is shown.
                            long timeshift = mTimeShiftMax - ((long) mTimeShiftMax * vSeekBar.getProgress() / MAX_PROGRESS_BAR_VALUE);
                            long ltime = System.currentTimeMillis() - timeshift;
                            mTime.set(ltime);
                        }
                        String t = mTime.format("%H:%M:%S");
                        vCurrentTime.setText(t);
                        
                    } else if (!mStopSeek) {
                        // Example: min 0, max 600,000 ms, position 150,000 gives 150,000 * 5400 /
                        // 600,000 = 1350 on the bar.
                        m_nPos = (int) mSdkPlayer.getPosition();
                        nPos = m_nPos - (int) mSdkPlayer.getMinPosition();
                        m_nDuration = (int) mSdkPlayer.getMaxPosition() - (int) mSdkPlayer.getMinPosition();
                        if (m_nDuration <= 0)
                            m_nDuration = (int) mSdkPlayer.getDuration();
    
                        if (m_nDuration > 0 && !mStopSeek) {
                            vSeekBar.setProgress((int) ((float) nPos * MAX_PROGRESS_BAR_VALUE / m_nDuration));
                        }
    
                        nPos = (int) mSdkPlayer.getPosition();
                        nMin = (int) mSdkPlayer.getMinPosition();
                        
                        String timePoints;
    
                        // For streams the SDK reports as live, the label shows the negated min and
                        // position, both as elapsed times with a leading minus.
                        if (mSdkPlayer.isLiveStreaming()) {
                            m_nDuration = (int) mSdkPlayer.getMaxPosition();
                            nMin = -nMin;
                            nPos = -nPos;
                            timePoints = "-"
                                    + DateUtils.formatElapsedTime(nMin / 1000)
                                    + "/-"
                                    + DateUtils.formatElapsedTime(nPos / 1000);
                        } else {
                            timePoints = DateUtils.formatElapsedTime(nPos / 1000);
                        }
    
                        vCurrentTime.setText(timePoints);
                        updatePosDur();
                    }

                    // The icon follows the SDK's own status, which can differ from m_bPaused.
                    VOOSMPType.VO_OSMP_STATUS status = mSdkPlayer.getPlayerStatus();
                    if (status == VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED) {
                        vBtnPlayPause.setImageResource(R.drawable.content_player_play);
                    }

                    if (status == VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
                        vBtnPlayPause.setImageResource(R.drawable.ic_pause);
                    }
            }
        }
    }

    /**
     * Posts rather than calls, so the panel is changed on the Handler's thread; without a player
     * nothing happens.
     */
    private void showMediaController() {
        if (mSdkPlayer != null)
            mHandler.sendEmptyMessage(MSG_SHOW_CONTROLLER);
    }

    /**
     * The inactivity timer always restarts and the subclass is notified even when the panel was
     * already visible. Pending refresh messages are removed before a new one is queued, so
     * repeated calls leave a single refresh loop.
     */
    private void showMediaControllerImpl() {
        LogManager2.v("Touch screen, layout status is " + vControllPanell.getVisibility());
        LogManager2.clog("Player showMediaControllerImpl vControllPanell.getVisibility()=" + vControllPanell.getVisibility());

        mUIDisplayStartTime = System.currentTimeMillis();

        if (vControllPanell.getVisibility() != View.VISIBLE) {
            LogManager2.v("mIsStop is " + m_bStoped);

            vControllPanell.setVisibility(View.VISIBLE);
        }
        onControlUIVisibilityChanged(true);
        {
            mHandler.removeMessages(MSG_UPDATE_UI);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_UI, 500);
        }
    }

    /**
     * Called with true on every show and with false on every hide that is not blocked by seek
     * mode.
     */
    public abstract void onControlUIVisibilityChanged(boolean isVisible);

    /**
     * Removing the refresh messages ends the 500 ms loop; it starts again only when the controller
     * is shown or an open finishes.
     */
    public void hideController() {
        LogManager2.clog("Player hideController");
        mHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER);
        mHandler.removeMessages(MSG_UPDATE_UI);
    }

    /**
     * Ignored during swipe-seek. INVISIBLE keeps the panel's layout space, whereas
     * setControlPanelVisibility uses GONE.
     */
    public void hideControllerImpl() {
        if (!mIsSeekModeActivated) {
            LogManager2.clog("Player hideControllerImpl");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getActivity() instanceof AbstractPlayerActivity) {
            }

            vControllPanell.setVisibility(View.INVISIBLE);
            onControlUIVisibilityChanged(false);
        }
    }

    /**
     * The swipe helper sees every event before the gesture detector, and only the detector's
     * result is returned.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        mSwipeHelper.dispatchTouchEvent(ev);
        return m_gdMain.onTouchEvent(ev);
    }

    /**
     * Toggles based on m_bPaused rather than the SDK status. Pausing also shows the controller,
     * and because m_bPaused is then true the panel stays up until playback resumes.
     */
    private void playerPauseRestart() {
        if (mSdkPlayer != null) {
            if (!m_bPaused) {
                mSdkPlayer.pause();
                showMediaController();
                vBtnPlayPause.setImageResource(R.drawable.content_player_play);
                m_bPaused = true;
                GAHelper.sendEvent(new LiveBroadcastingEvent("event_click_on_pause", null));
            } else {
                mSdkPlayer.start();
                vBtnPlayPause.setImageResource(R.drawable.ic_pause);
                m_bPaused = false;
                GAHelper.sendEvent(new LiveBroadcastingEvent("event_click_on_play", null));
            }
        }
    }

    @Override
    public void onStart() {
        LogManager2.clog("Player onStart");

        LogManager2.v("Player onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogManager2.clog("Player onStop");

        LogManager2.v("Player onStop");
        super.onStop();
    }

    /**
     * In live mode the total label keeps the text set by setLiveMode. Example: 5,430,000 ms
     * becomes 5430 s, shown as "1:30:30".
     */
    private void updatePosDur() {
        if (!mLiveModeEnabled) {
            vTotalTime.setText(DateUtils.formatElapsedTime(m_nDuration / 1000));
        }
    }

    /**
     * Logs the request code and returns 0.
     */
    public int onRequest(int arg0, int arg1, int arg2, Object arg3) {
        LogManager2.i("onRequest arg0 is " + arg0);
        return 0;
    }

    /**
     * Releases the player fully. The activity is finished only when it is an
     * AbstractPlayerActivity; any other host keeps the fragment with no player.
     */
    public void stopAndFinish() {
        LogManager2.clog("Player stopAndFinish");
        stopVideo();

        uninitPlayer();
        
        if(getActivity() instanceof AbstractPlayerActivity)
            getActivity().finish();
    }

    /* Players display View thread */

    private Handler mHandler = new Handler() {
        // MSG_STARTPLAY builds and opens the player unconditionally; the other codes need a live
        // player. MSG_UPDATE_UI re-posts itself after 500 ms, which is what keeps the refresh loop
        // running until hideController removes it or the player is released.
        @Override
        public void handleMessage(Message msg) {
            LogManager2.clog("Player handleMessage " + msg.what);

            if (msg.what == MSG_STARTPLAY) {
                initPlayer();
                playVideo(m_strVideoPath);
            } else if (mSdkPlayer != null) {
                if (msg.what == MSG_SHOW_CONTROLLER) {
                    showMediaControllerImpl();
                } else if (msg.what == MSG_HIDE_CONTROLLER) {
                    hideControllerImpl();
                } else if (msg.what == MSG_UPDATE_UI) {
                    doUpdateUI();

                    // send next delayed message
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_UI, 500);
                } else if (msg.what == MSG_PLAYCOMPLETE) {
                    stopAndFinish();
                }
            }

        }
    };

    /**
     * The first three calls since the counter was last reset only reload the stream through a full
     * stop, destroy, init and open. The next call tears the player down and, once per open
     * attempt, picks a localized message, records a crash-log entry and shows the error. Always
     * returns true.
     */
    public boolean onError(VOCommonPlayer mp, int what, int extra) {
        if (mCountOfTryingToLoadStream < 3) {
            LogManager2.d("trying load stream again... " + mCountOfTryingToLoadStream);

            mCountOfTryingToLoadStream++;

            loadAgainStream();
        } else {
            String drmIdent = mSdkPlayer.getDRMUniqueIdentifier();

            LogManager2.e("Error message, what is " + what + " extra is " + extra + "  drm ident " + drmIdent);
            stopVideo();

            uninitPlayer();

            if (!m_bOnError) {
                m_bOnError = true;

                // Defaults to the generic error text. Each following check can override it, and
                // the last one that matches wins.
                String errMsg = getUpdatableString(R.string.VO_OSMP_CB_ERROR);
                if (what == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR.getValue()) {

                    if (extra == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_PARSEFAIL.getValue()) {
                        errMsg = getUpdatableString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_PARSEFAIL);
                    }

                    if (extra == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_UNSUPPORTED.getValue()) {
                        errMsg = getUpdatableString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_UNSUPPORTED);
                    }

                    if (extra == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_UNSUPPORTED.getValue()) {
                        errMsg = getUpdatableString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_UNSUPPORTED);
                    }

                    if (extra == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL.getValue()) {
                        errMsg = getUpdatableString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL);
                    }

                    if (extra == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DRMLICENSEERROR.getValue()) {
                        errMsg = getUpdatableString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DRMLICENSEERROR);
                    }

                    if (extra == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_VOLIBLICENSEERROR.getValue()) {
                        errMsg = getUpdatableString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_VOLIBLICENSEERROR);
                    }
                }

                // License failures are matched both as a listener event id and as an SDK return
                // code, because onError receives both kinds of value in what.
                if (what == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_LICENSE_FAIL.getValue() ||
                        what == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_LICENSE_FAIL.getValue()) {
                    errMsg = getUpdatableString(R.string.VO_OSMP_CB_LICENSE_FAIL);
                }

                if (what == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_ERROR.getValue()) {
                    errMsg = getUpdatableString(R.string.VO_OSMP_CB_ERROR);
                }

                // DRM issues interpretations
                if (what == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL.getValue()) {
                    // On rooted devices a separate DRM failure message is chosen.
                    if (CommonUtils.isRooted(ProjectApp.getInstance().getApplicationContext())) {
                        errMsg = getUpdatableString(R.string.VO_OSMP_SRC_CB_DRM_FAIL_ROOTED);
                    } else {
                        errMsg = getUpdatableString(R.string.VO_OSMP_SRC_CB_DRM_FAIL);
                    }
                }

                if (what == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DOWNLOAD_FAIL.getValue()) {
                    errMsg = getUpdatableString(R.string.VO_OSMP_SRC_CB_DOWNLOAD_FAIL);
                }

                if (what == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR.getValue()) {
                    errMsg = getUpdatableString(R.string.VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR);
                }

                if (what == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_REJECTED.getValue()) {
                    errMsg = getUpdatableString(R.string.VO_OSMP_SRC_CB_CONNECTION_REJECTED);
                }

                if (what == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_NOT_SECURE.getValue()) {
                    errMsg = getUpdatableString(R.string.VO_OSMP_SRC_CB_DRM_NOT_SECURE);
                }

                if (what == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL.getValue()) {
                    errMsg = getUpdatableString(R.string.VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL);
                }

                if (what == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_FAIL.getValue()) {
                    errMsg = getUpdatableString(R.string.VO_OSMP_SRC_CB_CONNECTION_FAIL);
                }

                if (what == 33554496) {
                    errMsg = getUpdatableString(R.string.VO_OSMP_UNKNOWN_ERROR);
                }


                // The exceptions are only created and handed to crash logging, never thrown; DRM
                // failures are split into two types by root state.
                if (what == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL.getValue()) {
                    if (CommonUtils.isRooted(ProjectApp.getInstance().getApplicationContext())) {
                        LogManager2.clogException(new PlayerDrmExceptionRoot("What : " + what + ", message :  " + errMsg));
                    } else {
                        LogManager2.clogException(new PlayerDrmExceptionNonRoot("What : " + what + ", message :  " + errMsg));
                    }
                } else {
                    LogManager2.clogException(new PlayerException2("What : " + what + ", message :  " + errMsg));
                }

                LogManager2.d("AbstractPlayer.onError() - " + errMsg);

                // No drawable is passed with the error message.
                showError(errMsg, 0);

            }
        }

        return true;
    }

    /**
     * Runs at most once per fragment: it deletes the stored file and, only if the deletion
     * succeeded, resets the reload counter and reloads. Returns true only in that case.
     */
    private boolean tryRestartDRMOnce() {
        boolean retval = false;

        if(!restartDRMYet){

            restartDRMYet = true;

            if(CommonFunc.deleteFile(mContext, "vstore.dat")) {

                mCountOfTryingToLoadStream = 0;

                retval = true;

                loadAgainStream();
            }
        }

        return retval;
    }

    
    private void resetUIDisplayStartTime() {
        mUIDisplayStartTime = System.currentTimeMillis();
    }


    private SeekBar.OnSeekBarChangeListener m_listenerSeekBar = new SeekBar.OnSeekBarChangeListener() {
        // The drag flag is cleared before seeking so the next refresh can move the bar again.
        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
            m_bTrackProgressing = false;
            onSeek(arg0);
        }

        // From here until the finger lifts, doUpdateUI leaves the bar and labels alone.
        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
            LogManager2.clog("Player m_listenerSeekBar.onStartTrackingTouch");
            m_bTrackProgressing = true;

            GAHelper.sendEvent(new VideoScroll("seek_bar"));
        }

        // In normal mode the label shows m_nDuration / 5400 * progress; for example 5,400,000 ms
        // at progress 100 gives 100,000 ms, shown as "01:40". In live mode it shows the wall-clock
        // time at that offset, and at 5400 the label is left for doUpdateUI to set.
        @Override
        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            if (!mLiveModeEnabled) {
                int position = (int) (m_nDuration / ((float) MAX_PROGRESS_BAR_VALUE)
                        * arg1);
                String timePoints = DateUtils.formatElapsedTime(position / 1000);
                vCurrentTime.setText(timePoints);
            } else {
                if(arg1 < MAX_PROGRESS_BAR_VALUE){
                    mTime.setToNow();
                    long timeshift = mTimeShiftMax - ((long) mTimeShiftMax * arg1 / MAX_PROGRESS_BAR_VALUE);
                    long ltime = System.currentTimeMillis() - timeshift;

                    mTime.set(ltime);
                    String t = mTime.format("%H:%M:%S");
                    vCurrentTime.setText(t);
                }
            }

            LogManager2.d("AbstractPlayer.onProgressChanged()  - " + arg1);
        }
    };

    /**
     * Must run after the view exists. The panel starts hidden and the spinner visible; the
     * current-time label and the four seek controls stay hidden until setLiveMode reveals them.
     */
    private void setupView() {
        vControllPanell = (ViewGroup) getView().findViewById(R.id.rlBottom);
        vControllPanell.setVisibility(View.INVISIBLE);

        vProgress = (ProgressStatusView) getView().findViewById(R.id.progress_layout);
        vProgress.setContentBackground(android.R.color.transparent);
        showProgress();

        vPlayerSurface = (SurfaceView) getView().findViewById(R.id.playerSurface);

        vPlayerSurfaceHolder = vPlayerSurface.getHolder();
        // Surface lifecycle events drive playback start, resume and detach through
        // m_cbSurfaceHolder.
        vPlayerSurfaceHolder.addCallback(m_cbSurfaceHolder);
        vPlayerSurfaceHolder.setFormat(PixelFormat.RGBA_8888);

        vBtnPlayPause = (ImageButton) getView().findViewById(R.id.btnPlayPause);
        vBtnStop = (ImageButton) getView().findViewById(R.id.btnStop);
        vBtnRec = (ImageButton) getView().findViewById(R.id.btnRec);
        // The record button is hidden in builds where this BuildConfig flag is set.
        if (BuildConfig.isDigi)
            vBtnRec.setVisibility(View.GONE);

        vSeekBar = (SeekBar) getView().findViewById(R.id.seekBar);

        vCurrentTime = (TextView) getView().findViewById(R.id.playerCurrentTime);
        vCurrentTime.setVisibility(View.INVISIBLE);
        vTotalTime = (TextView) getView().findViewById(R.id.playerTotalTime);

        vSeekBar.setOnSeekBarChangeListener(m_listenerSeekBar);
        
        setupButtonTouchHandler();
        vBtnPlayPause.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
                        playerPauseRestart();
					}
				});

        vBtnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAndFinish();
                GAHelper.sendEvent(new LiveBroadcastingEvent("event_click_on_stop", null));
            }
        });

        vSeekRight = (ImageButton) getView().findViewById(R.id.seekRight);
        vSeekLeft = (ImageButton) getView().findViewById(R.id.seekLeft);
        vSeekRightLabel = (TextView) getView().findViewById(R.id.seekRightLabel);
        vSeekLeftLabel = (TextView) getView().findViewById(R.id.seekLeftLabel);
        vSeekRight.setVisibility(View.GONE);
        vSeekRightLabel.setVisibility(View.GONE);
        vSeekLeft.setVisibility(View.GONE);
        vSeekLeftLabel.setVisibility(View.GONE);

        vRewindingView = (LinearLayout) getView().findViewById(R.id.rewinding_view);
        vRewindingTime = (TextView) getView().findViewById(R.id.rewinding_time);
        vRightArrow = (ImageView) getView().findViewById(R.id.right_arrow);
        vLeftArrow = (ImageView) getView().findViewById(R.id.left_arrow);

        getView().findViewById(R.id.aspect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event receives the ratio state before the toggle: true when
                // switching away from 4:3.
                GAHelper.sendEvent(new ChangeVideoRatio(m_nAspectRatio == VOOSMPType.VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_43));
                // Toggles between 16:9 and 4:3; any other current ratio becomes 16:9.
                m_nAspectRatio = ((m_nAspectRatio == VOOSMPType.VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_169) ? VOOSMPType.VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_43
                        : VOOSMPType.VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_169);
                if (mSdkPlayer != null)
                    mSdkPlayer.setVideoAspectRatio(m_nAspectRatio);
                handleAspect();
            }
        });

        vSeekRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mSdkPlayer != null) {
                        // Jumps 30 steps forward, clamped to 5400, and then seeks to the resulting
                        // bar position.
                        if(vSeekBar.getProgress() + 30 > MAX_PROGRESS_BAR_VALUE)
                            vSeekBar.setProgress(MAX_PROGRESS_BAR_VALUE);
                        else
                            vSeekBar.setProgress(vSeekBar.getProgress() + 30);
                        onSeek(vSeekBar);
                    }
                } catch (Exception ex) {
                    LogManager2.e("AbstractPlayer seek to right - failed", ex);
                }
            }
        });

        vSeekLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mSdkPlayer != null) {
                        // Jumps 30 steps back, clamped to 0, and then seeks.
                        if(vSeekBar.getProgress() - 30 < 0)
                            vSeekBar.setProgress(0);
                        else
                            vSeekBar.setProgress(vSeekBar.getProgress() - 30);
                        onSeek(vSeekBar);
                    }
                } catch (Exception ex) {
                    LogManager2.e("AbstractPlayer seek to left - failed", ex);
                }
            }
        });
    }

    /**
     * Sets the surface layout size to the full display pixels; nothing happens without a player.
     */
    private void doFullScreen() {
        LogManager2.clog("Player doFullScreen");

        if(mSdkPlayer != null) {

            m_bFullScreen = true;

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mScreenWidth  = dm.widthPixels;
            int mScreenHeight = dm.heightPixels;

            ViewGroup.LayoutParams lp = vPlayerSurface.getLayoutParams();
            lp.width = mScreenWidth;
            lp.height = mScreenHeight;

            vPlayerSurface.setLayoutParams(lp);

            LogManager2.i(String.format("Do Zoom, screen widtd is %d, height is %d", mScreenWidth, mScreenHeight));

        }

    }

    /**
     * Restores the SDK-sized view and aspect ratio; the layout params set by doFullScreen are left
     * as they are.
     */
    private void endFullScreen() {
        LogManager2.clog("Player endFullScreen mSdkPlayer == null ? " + (mSdkPlayer == null));

        if(mSdkPlayer != null) {
            m_bFullScreen = false;

            updateToDefaultVideoSize();

            LogManager2.i("End Zoom");

        }

    }

    /**
     * Records zoom mode 1, so later video-size changes reapply pan-scan.
     */
    private void doPanScan() {
        LogManager2.clog("Player doPanScan mSdkPlayer == null ? " + (mSdkPlayer == null));
        if(mSdkPlayer != null) {

            m_nZoom = 1;

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mScreenWidth  = dm.widthPixels;
            int mScreenHeight = dm.heightPixels;

            LogManager2.i(String.format("mScreenWidth is %d, mScreenHeight is %d, mVideoWidth is %d, mVideoHeight is %d",
                    dm.widthPixels, dm.heightPixels, m_nVideoWidth, m_nVideoHeight));
            int width = 0, height = 0;
            if(m_nVideoHeight*mScreenWidth>m_nVideoWidth*mScreenHeight){
                // & ~3 clears the two low bits, rounding down to a multiple of 4; for example 1083
                // becomes 1080.
                width = mScreenWidth & (~3);
                height = m_nVideoWidth*mScreenHeight/mScreenWidth;
                height = height & (~3);
            }
            else{
                width = m_nVideoHeight*mScreenWidth/mScreenHeight;
                width = width & (~3);
                height = mScreenHeight & (~3);
            }

            width = 160;
            height = 120;

            // Centers the zoom rectangle on the frame: with a 640x480 video and a 160x120
            // rectangle, left is 240 and top is 180, giving (240,180)-(400,300).
            int nLeft = (m_nVideoWidth-width)/2;
            int nTop = (m_nVideoHeight - height)/2;

            Rect zoomRect = new Rect(nLeft, nTop, nLeft + width, nTop + height);

            mSdkPlayer.setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_ZOOMIN, zoomRect);

            LogManager2.i(String.format("new Width is %d, height is %d.", width, height));
            updateToDefaultVideoSize();

            LogManager2.i(String.format("Pan & Scan, widtd is %d, height is %d", width, height));

        }
    }

    /**
     * Records zoom mode 2 and resets zoom to the full frame.
     */
    private void endPanScan() {
        LogManager2.clog("Player endPanScan");
        if(mSdkPlayer != null) {
            m_nZoom = 2;

            int nWidth = m_nVideoWidth;
            int nHeight = m_nVideoHeight;

            mSdkPlayer.setVideoAspectRatio(m_nAspectRatio);
            handleAspect();

            Rect zoomRect = new Rect(0, 0, m_nVideoWidth, m_nVideoHeight);
            mSdkPlayer.setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_ORIGINAL, zoomRect);

            // Fixes the surface buffer to the video's native size.
            vPlayerSurfaceHolder.setFixedSize(m_nVideoWidth, m_nVideoHeight);

            LogManager2.i(String.format("Pan & Scan END, width is %d, height is %d", nWidth, nHeight));

        }

    }

    /**
     * Uses GONE, so the panel gives up its layout space, unlike hideControllerImpl's INVISIBLE.
     */
    protected void setControlPanelVisibility(boolean isVisible) {
        LogManager2.clog("Player setControlPanelVisibility :" + isVisible );
    	vControllPanell.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    /**
     * In live mode the bar maps the window so that 5400 is the live edge. The forward controls
     * show only when behind the edge, and the back controls only when there is room left in the
     * window. Leaving live mode resets the bar to 0 with max 5400 and shows all four controls.
     * Portrait hides the seek controls in either mode.
     */
    protected void setLiveMode(boolean enabled, int timeShift, int currentTimeshift) {
        mLiveModeEnabled = enabled;
        mTimeShiftMax = timeShift;
        if (enabled) {
            vSeekBar.setVisibility((timeShift > 0)? View.VISIBLE : View.INVISIBLE);
            // Example: a 3,600,000 ms window and a 900,000 ms shift give (1 - 0.25) * 5400 = 4050;
            // a shift of 0 gives 5400.
            vSeekBar.setProgress((int) ((1.0f - (float) currentTimeshift / timeShift) * MAX_PROGRESS_BAR_VALUE));
            vTotalTime.setText(SL.get(LanguageService.class).getString(R.string.player_live));
            vCurrentTime.setVisibility(View.VISIBLE);
            vSeekRight.setVisibility((currentTimeshift == 0)? View.INVISIBLE : View.VISIBLE);
            vSeekRightLabel.setVisibility((currentTimeshift == 0)? View.INVISIBLE : View.VISIBLE);
            vSeekLeftLabel.setVisibility((timeShift - currentTimeshift > 0)? View.VISIBLE : View.INVISIBLE);
            vSeekLeft.setVisibility((timeShift - currentTimeshift > 0)? View.VISIBLE : View.INVISIBLE);
        } else {
            vCurrentTime.setVisibility(View.VISIBLE);
            vSeekBar.setProgress(0);
            vSeekBar.setMax(MAX_PROGRESS_BAR_VALUE);
            vSeekRight.setVisibility(View.VISIBLE);
            vSeekLeft.setVisibility(View.VISIBLE);
            vSeekRightLabel.setVisibility(View.VISIBLE);
            vSeekLeftLabel.setVisibility(View.VISIBLE);
        }
        if (getResources().getConfiguration ().orientation == Configuration.ORIENTATION_PORTRAIT) {
            vSeekRight.setVisibility(View.GONE);
            vSeekRightLabel.setVisibility(View.GONE);
            vSeekLeft.setVisibility(View.GONE);
            vSeekLeftLabel.setVisibility(View.GONE);
        }
    }

    /**
     * The current shift is rebuilt from the bar in proportion to the time-shift window. For
     * example, a 5,400,000 ms window and progress 5000 give 400,000.
     */
    private void updateLiveModeUI() {
        // Called from onConfigurationChanged, so the rebuilt shift keeps the bar where it was
        // while the orientation rule for the seek buttons is applied again.
        setLiveMode(mLiveModeEnabled, mTimeShiftMax,
                (int) ((long) mTimeShiftMax * (MAX_PROGRESS_BAR_VALUE - vSeekBar.getProgress()) / MAX_PROGRESS_BAR_VALUE));
    }

    protected boolean isLive() {
        return mLiveModeEnabled;
    }

    /**
     * Reloads the same path from scratch; the reload counter is not touched here, since onError
     * counts the attempts.
     */
    protected void loadAgainStream() {

        stopVideo();
        uninitPlayer();

         initPlayer();
        playVideo(m_strVideoPath);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogManager2.clog("AbstractPlayerFragment onCreate savedInstanceState==null? : " + (savedInstanceState == null));
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDetach() {
        LogManager2.clog("AbstractPlayerFragment onDetach");
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        LogManager2.clog("AbstractPlayerFragment onAttach");
        super.onAttach(activity);
    }

    /**
     * The progress overloads delegate to the ProgressStatusView bound in setupView, so they must
     * not be called before onViewCreated.
     */
    @Override
    public void showProgress() {
        LogManager2.clog("AbstractPlayerFragment showProgress");
        vProgress.showProgress();
    }

    @Override
    public void showProgress(boolean topOnly) {
        LogManager2.clog("AbstractPlayerFragment showProgress topOnly=" + topOnly);
        vProgress.showProgress(topOnly);
    }

    @Override
    public void showProgressTop() {
        LogManager2.clog("AbstractPlayerFragment showProgressTop");
        vProgress.showProgressTop();
    }

    @Override
    public void showProgress(boolean topOnly, String message) {
        LogManager2.clog("AbstractPlayerFragment showProgress topOnly="+topOnly+" message="+message);
        vProgress.showProgress(topOnly, message);
    }

    @Override
    public void showProgress(String message) {
        LogManager2.clog("AbstractPlayerFragment showProgress message="+message);
        vProgress.showProgress(message);
    }

    /**
     * Hiding also triggers the subclass's channel-logo hook.
     */
    @Override
    public void hideProgress() {
        LogManager2.clog("AbstractPlayerFragment hideProgress");
        vProgress.hideProgress();
        hideChannelLogoProgress();
    }

    @Override
    public void showError(String message, int errorDrawableResId) {
        vProgress.showError(message, errorDrawableResId);
    }

    @Override
    public boolean onBackPressed(boolean fromActionBar) {
        LogManager2.clog("AbstractPlayerFragment onBackPressed fromActionBar="+fromActionBar);
        return super.onBackPressed(fromActionBar);
    }

    @Override
    public void lock() {
        LogManager2.clog("AbstractPlayerFragment lock");
        super.lock();
    }

    @Override
    public void onDestroyView() {
        LogManager2.clog("AbstractPlayerFragment onDestroyView");
        super.onDestroyView();
    }

    /**
     * The gesture hooks below are called from the swipe and fling listeners set up in
     * onViewCreated and do nothing unless a subclass overrides them.
     */
    protected void onVerticallyScrollStart(boolean started) {
    }

    protected void onVerticallyRightScroll(float swipeProgress) {
    }

    protected void onVerticallyLeftScroll(float swipeProgress) {
    }

    protected void onVerticallyRightScrollDone() {
    }

    protected void onVerticallyLeftScrollDone() {
    }

    protected void onHorizontallyScrollStart(boolean started) {
    }

    protected void onHorizontallyRightScroll() {
    }

    protected void onHorizontallyLeftScroll() {
    }

    public void onHorizontallySwiped(boolean isForwardSwipe) {
    }

    public void onHorizontallySwipedDone(boolean isForwardSwipe) {
    }

    protected void onHorizontallyDone() {
    }

    /**
     * Filled by calculateGesturesParameters and shared with SwipeHelper; field initializers run
     * before onViewCreated, so it exists by the time it is first used.
     */
    private Point mDisplayPoint = new Point();
    /**
     * True between the start and the end of a horizontal swipe. While set, hideControllerImpl does
     * nothing and flings are swallowed.
     */
    private boolean mIsSeekModeActivated;
    /**
     * Blocks doUpdateUI from overwriting the bar while a swipe-seek is in progress.
     */
    private boolean mStopSeek;


    /**
     * Marker exception types used only to label crash-log entries from onError.
     */
    private static class PlayerException2 extends RuntimeException {
        public PlayerException2(String str) {
            super(str);
        }
    }

    private static class PlayerDrmExceptionNonRoot extends RuntimeException {
        public PlayerDrmExceptionNonRoot(String str) {
            super(str);
        }
    }

    private static class PlayerDrmExceptionRoot extends RuntimeException {
        public PlayerDrmExceptionRoot(String str) {
            super(str);
        }
    }

    /**
     * Called after every confirmed single tap.
     */
    protected void hideInfoBar() {
    }


    /**
     * Called when the audio or video buffering stops, right before the spinner is hidden.
     */
    protected void onStopBuffer(){
        
    }

    protected void hideChannelLogoProgress(){
        // hook for subclasses
    }

}
