// Stand-in for the VisualOn OSMP player SDK: the player interface, with the members this app calls.
package com.visualon.OSMPPlayer;

import android.graphics.Rect;
import android.view.View;

public interface VOCommonPlayer {

    VOOSMPType.VO_OSMP_RETURN_CODE init(VOOSMPType.VO_OSMP_PLAYER_ENGINE engine, VOOSMPInitParam param);

    VOOSMPType.VO_OSMP_RETURN_CODE destroy();

    VOOSMPType.VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener);

    VOOSMPType.VO_OSMP_RETURN_CODE setView(View view);

    VOOSMPType.VO_OSMP_RETURN_CODE setViewSize(int width, int height);

    VOOSMPType.VO_OSMP_RETURN_CODE setSurfaceChangeFinished();

    VOOSMPType.VO_OSMP_RETURN_CODE setVideoAspectRatio(VOOSMPType.VO_OSMP_ASPECT_RATIO ratio);

    VOOSMPType.VO_OSMP_RETURN_CODE setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE mode, Rect rect);

    VOOSMPType.VO_OSMP_RETURN_CODE setScreenBrightnessMode(VOOSMPType.VO_OSMP_SCREEN_BRIGHTNESS_MODE mode);

    VOOSMPType.VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String filePath);

    VOOSMPType.VO_OSMP_RETURN_CODE setDRMLibrary(String libName, String libApiName);

    VOOSMPType.VO_OSMP_RETURN_CODE setDRMVerificationInfo(VOOSMPVerificationInfo info);

    String getDRMUniqueIdentifier();

    VOOSMPType.VO_OSMP_RETURN_CODE setLicenseContent(byte[] data);

    VOOSMPType.VO_OSMP_RETURN_CODE setLicenseFilePath(String path);

    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitlePath(String path);

    VOOSMPType.VO_OSMP_RETURN_CODE setInitialBufferTime(int time);

    VOOSMPType.VO_OSMP_RETURN_CODE setAnewBufferingTime(int time);

    VOOSMPType.VO_OSMP_RETURN_CODE setInitialBitrate(int bitrate);

    VOOSMPType.VO_OSMP_RETURN_CODE enableSEI(VOOSMPType.VO_OSMP_SEI_INFO_FLAG flag);

    VOOSMPType.VO_OSMP_RETURN_CODE startSEINotification(int interval);

    VOOSMPType.VO_OSMP_RETURN_CODE enableAnalytics(int cacheTime);

    VOOSMPType.VO_OSMP_RETURN_CODE startAnalyticsNotification(int interval, VOOSMPAnalyticsFilter filter);

    VOOSMPType.VO_OSMP_RETURN_CODE stopAnalyticsNotification();

    VOOSMPType.VO_OSMP_RETURN_CODE open(String url, VOOSMPType.VO_OSMP_SRC_FLAG flag, VOOSMPType.VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam param);

    VOOSMPType.VO_OSMP_RETURN_CODE close();

    VOOSMPType.VO_OSMP_RETURN_CODE start();

    VOOSMPType.VO_OSMP_RETURN_CODE pause();

    VOOSMPType.VO_OSMP_RETURN_CODE stop();

    VOOSMPType.VO_OSMP_RETURN_CODE suspend(boolean keepAudio);

    VOOSMPType.VO_OSMP_RETURN_CODE resume(View view);

    VOOSMPType.VO_OSMP_STATUS getPlayerStatus();

    boolean isLiveStreaming();

    long getPosition();

    long setPosition(long position);

    long getDuration();

    long getMinPosition();

    long getMaxPosition();
}
