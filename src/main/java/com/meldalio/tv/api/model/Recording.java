/*
 * A recorded programme with its string recording id, programme id, channel, start and end times
 * plus modified variants, status, type, platform and parental rating. Both getId and getEpgId
 * return programId, while getRecordingId returns the string id. Type and status strings are parsed
 * into enums on first use and cached in transient fields; platform is parsed on every call. The
 * getSafe methods hide text behind BaseProgram.evaluateCanShowContent with this recording's
 * parentalRating.
 */
package com.meldalio.tv.api.model;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.enums.RecordingStatusEnum;
import com.meldalio.tv.api.model.enums.RecordingTypeEnum;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.request.tv.IIDProgramProvider;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.view.ViewAdapter;

import java.io.Serializable;

public class Recording implements IIDProgramProvider, Serializable, ViewAdapter.IIDProvider {

  private String id;
  private long programId;
  private String title;
  private String type;
  private long startTime;
  private long startTimeModified;
  private long endTime;
  private long endtimeModified;
  private String status;
  private long channelId;
  private String channelName;
  private String description;
  private String channelLogo;
  private String platform;
  private int parentalRating;
  /**
   * Public, so other code may write it directly; isSelected reads it.
   */
  public boolean selected;

  /**
   * Transient caches for getType and getStatus: lost on serialization, so they are parsed again
   * after deserialization.
   */
  private transient RecordingTypeEnum mRecordingTypeEnum;
  private transient RecordingStatusEnum mRecordingStatusEnum;

  public Recording() {
  }

  @Override public String getRecordingId() {
    return id;
  }

  /**
   * Uses programId, not the string id, so two recordings of the same programme share this id.
   */
  @Override public long getId() {
    return getProgramId();
  }

  @Override
  public long getEpgId() {
    return getId();
  }

  @Override
  public long getChannelId() {
    return channelId;
  }

  public long getProgramId() {
    return programId;
  }

  public String getTitle() {
    return title;
  }

  public long getStartTime() {
    return startTime;
  }

    public long getStartTimeModified() {
        return startTimeModified;
    }

  public long getEndTime() {
    return endTime;
  }

    public long getEndtimeModified() {
        return endtimeModified;
    }

  public String getChannelName() {
    return channelName;
  }

  public String getDescription() {
    return description;
  }

  public String getSafeName(AppSettingsService settingsService, LanguageService languageService) {
    // The title is shown only when BaseProgram.evaluateCanShowContent returns true for
    // parentalRating. Otherwise the localized parental_protected text is returned.
    if (!BaseProgram.evaluateCanShowContent(settingsService, parentalRating)) {
      return languageService.getString(R.string.parental_protected);
    } else {
      return getTitle();
    }
  }

  public String getSafeShortDescription(AppSettingsService settingsService, LanguageService languageService) {

    if (!BaseProgram.evaluateCanShowContent(settingsService, parentalRating)) {
      return languageService.getString(R.string.parental_protected);
    } else {
      // Same 50-character cut as ProgramEpg: 120 characters yield 50, shorter text comes back
      // whole, and null stays null.
      return description == null ? null : description.substring(0, Math.min(50, description.length()));
    }
  }

  public RecordingTypeEnum getType() {
    // If parse yields null the cache stays null and parsing repeats on the next call.
    if (mRecordingTypeEnum == null) {
      mRecordingTypeEnum = RecordingTypeEnum.parse(type);
    }
    return mRecordingTypeEnum;
  }

  public StorageTypeEnum getPlatform() {
    StorageTypeEnum mPlatformEnum = null;
    if (platform != null) {
      // Case-sensitive: "GO" is logged as unrecognized and gives null, and a null platform gives
      // null without logging.
      if (platform.equals("go")) {
        mPlatformEnum = StorageTypeEnum.go;
      } else if (platform.equals("iptv")) {
        mPlatformEnum = StorageTypeEnum.iptv;
      } else {
        LogManager2.e("Unrecognized platform " + platform);
      }
    }
    return mPlatformEnum;
  }

  public RecordingStatusEnum getStatus() {
    if (mRecordingStatusEnum == null) {
      mRecordingStatusEnum = RecordingStatusEnum.parse(status);
    }
    return mRecordingStatusEnum;
  }

  public boolean isSelected() {
    return selected;
  }

  public String getChannelLogo() {
    return channelLogo;
  }
}
