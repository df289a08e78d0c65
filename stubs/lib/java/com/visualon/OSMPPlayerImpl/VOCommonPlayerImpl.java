// Stand-in for the VisualOn OSMP player SDK: a player that decodes and renders nothing, keeps its state and a play clock, and reports them to the listener.
package com.visualon.OSMPPlayerImpl;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.visualon.OSMPPlayer.VOCommonPlayer;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.visualon.OSMPPlayer.VOOSMPAnalyticsFilter;
import com.visualon.OSMPPlayer.VOOSMPInitParam;
import com.visualon.OSMPPlayer.VOOSMPOpenParam;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SCREEN_BRIGHTNESS_MODE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SEI_INFO_FLAG;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;
import com.visualon.OSMPPlayer.VOOSMPVerificationInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Events go to the listener on the main thread, as the app's UI code expects. Nothing is decoded:
 * the source's HLS playlist is read when playback first starts, for its length (the duration and
 * the position range, 0 for a live source without an end), and the position is the play clock:
 * time spent playing since open, moved by setPosition.
 */
public class VOCommonPlayerImpl implements VOCommonPlayer {
    private static final long OPEN_TIME = 200;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VOCommonPlayerListener mListener;
    private View mView;
    private String mUrl;
    private VO_OSMP_STATUS mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
    private boolean mRenderStarted;
    private boolean mResumeAfterSuspend;
    private long mDuration;
    private boolean mLive;
    // position at the last start, pause or seek, and the clock time of that moment
    private long mPosition;
    private long mPositionTime;

    @Override
    public VO_OSMP_RETURN_CODE init(VO_OSMP_PLAYER_ENGINE engine, VOOSMPInitParam param) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE destroy() {
        close();
        mListener = null;
        mView = null;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener) {
        mListener = listener;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setView(View view) {
        mView = view;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    // Display, decoder, DRM, license and buffering settings: nothing is decoded or shown, so they
    // have no effect here.

    @Override
    public VO_OSMP_RETURN_CODE setViewSize(int width, int height) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSurfaceChangeFinished() {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setVideoAspectRatio(VO_OSMP_ASPECT_RATIO ratio) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setZoomMode(VO_OSMP_ZOOM_MODE mode, Rect rect) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setScreenBrightnessMode(VO_OSMP_SCREEN_BRIGHTNESS_MODE mode) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String filePath) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setDRMLibrary(String libName, String libApiName) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setDRMVerificationInfo(VOOSMPVerificationInfo info) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /** There is no DRM client behind this player, so it has no identifier. */
    @Override
    public String getDRMUniqueIdentifier() {
        return null;
    }

    @Override
    public VO_OSMP_RETURN_CODE setLicenseContent(byte[] data) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setLicenseFilePath(String path) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitlePath(String path) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setInitialBufferTime(int time) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setAnewBufferingTime(int time) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setInitialBitrate(int bitrate) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    // SEI and analytics come from decoded streams, so none are ever reported.

    @Override
    public VO_OSMP_RETURN_CODE enableSEI(VO_OSMP_SEI_INFO_FLAG flag) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE startSEINotification(int interval) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE enableAnalytics(int cacheTime) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE startAnalyticsNotification(int interval, VOOSMPAnalyticsFilter filter) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE stopAnalyticsNotification() {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * An asynchronous open reports VO_OSMP_SRC_CB_OPEN_FINISHED with the result in nParam1, OPEN_TIME
     * ms later, as the SDK's open takes time. The SDK's licence check stays in force: this stand-in
     * cannot validate a vendor licence, so every open is refused with VO_OSMP_ERR_LICENSE_FAIL.
     */
    @Override
    public VO_OSMP_RETURN_CODE open(String url, VO_OSMP_SRC_FLAG flag, VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam param) {
        mUrl = url;
        mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
        mRenderStarted = false;
        mPosition = 0;
        if (flag == VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC) {
            postEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, VO_OSMP_RETURN_CODE.VO_OSMP_ERR_LICENSE_FAIL.getValue(), 0, OPEN_TIME);
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_LICENSE_FAIL;
    }

    @Override
    public VO_OSMP_RETURN_CODE close() {
        stop();
        mUrl = null;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /** The first start after open ends the initial buffering and starts "rendering". */
    @Override
    public VO_OSMP_RETURN_CODE start() {
        if (mStatus != VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
            mPositionTime = SystemClock.elapsedRealtime();
            mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING;
        }
        if (!mRenderStarted) {
            mRenderStarted = true;
            if (!readPlaylist()) {
                postEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DOWNLOAD_FAIL, 0, 0);
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }
            postEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_STOP_BUFFER, 0, 0);
            postEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_RENDER_START, 0, 0);
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /** Sums the segments of the source's playlist; a playlist without an end tag is live. */
    private boolean readPlaylist() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                long duration = 0;
                mLive = true;
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line.startsWith("#EXTINF:")) {
                        duration += (long) (Double.parseDouble(line.substring(8, line.indexOf(','))) * 1000);
                    } else if (line.startsWith("#EXT-X-ENDLIST")) {
                        mLive = false;
                    }
                }
                mDuration = mLive ? 0 : duration;
                return true;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    @Override
    public VO_OSMP_RETURN_CODE pause() {
        if (mStatus == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
            mPosition = getPosition();
            mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED;
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /** Events not yet delivered are dropped; a later start plays from the beginning. */
    @Override
    public VO_OSMP_RETURN_CODE stop() {
        mHandler.removeCallbacksAndMessages(null);
        mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
        mRenderStarted = false;
        mResumeAfterSuspend = false;
        mPosition = 0;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /** Without keepAudio, playback pauses until resume. */
    @Override
    public VO_OSMP_RETURN_CODE suspend(boolean keepAudio) {
        if (!keepAudio && mStatus == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
            mResumeAfterSuspend = true;
            pause();
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE resume(View view) {
        mView = view;
        if (mResumeAfterSuspend) {
            mResumeAfterSuspend = false;
            start();
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_STATUS getPlayerStatus() {
        return mStatus;
    }

    @Override
    public boolean isLiveStreaming() {
        return mLive;
    }

    @Override
    public long getPosition() {
        if (mStatus == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING)
            return mPosition + SystemClock.elapsedRealtime() - mPositionTime;
        return mPosition;
    }

    /** Returns the new position and reports VO_OSMP_CB_SEEK_COMPLETE. */
    @Override
    public long setPosition(long position) {
        mPosition = position;
        mPositionTime = SystemClock.elapsedRealtime();
        postEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_SEEK_COMPLETE, 0, 0);
        return position;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public long getMinPosition() {
        return 0;
    }

    @Override
    public long getMaxPosition() {
        return mDuration;
    }

    private void postEvent(final VO_OSMP_CB_EVENT_ID id, final int param1, final int param2) {
        postEvent(id, param1, param2, 0);
    }

    private void postEvent(final VO_OSMP_CB_EVENT_ID id, final int param1, final int param2, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null)
                    mListener.onVOEvent(id, param1, param2, null);
            }
        }, delay);
    }
}
