/*
 * Serializable base for a program with start and end times in milliseconds, a parental rating, an
 * archive window, recording permissions and attached recordings. Most checks compare
 * System.currentTimeMillis() with these fields on every call, so results change over time and
 * nothing is cached. Playability combines the live window, the archive window and finished go
 * recordings, while recordability reads per-platform expiry times from recordingEnabledUntil.
 */
package com.meldalio.tv.api.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meldalio.tv.api.model.enums.RecordingStatusEnum;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.model.response.Recordings;
import com.meldalio.tv.service.AppSettingsService;

import eu.inloop.android.util.LogManager2;

import java.io.Serializable;

public abstract class BaseProgram implements Serializable {

    protected long end;
    protected long start;
    private String name;
    private boolean live;
    private int parentalRating;
    @Nullable
    private RecordableUntil recordingEnabledUntil;
    private Recordings recordings;
    private String seriesId;
    /**
     * Archive bounds in epoch milliseconds; both must be set for isArchived to return true.
     */
    private Long archiveFrom;
    private Long archiveTo;


    public boolean isSeries(){
        return !TextUtils.isEmpty(seriesId);
    }

    public long getStartInMillis() {
        return start;
    }

    public long getEndInMillis() {
        return end;
    }

    public RecordableUntil getRecordingEnabledUntil() {
        return recordingEnabledUntil;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public int getParentalRating() {
        return parentalRating;
    }

    /**
     * Lazily creates an empty Recordings so callers never get null; hasFinishedRecording and
     * checkIfRecorded read the field directly and do not create it.
     */
    public Recordings getRecordings() {
        if (recordings == null) {
            recordings = new Recordings();
        }
        return recordings;
    }

    @Nullable
    public Recording getRecordingsByPlatform(StorageTypeEnum storageType) {
        if (getRecordings().getItems() != null) {
            for (Recording recording : getRecordings().getItems()) {
                if (storageType.equals(recording.getPlatform())) {
                    return recording;
                }
            }
        }
        return null;
    }

    public boolean isArchived() {
        // Both bounds are inclusive.
        if (archiveFrom != null && archiveTo != null) {
            long now = System.currentTimeMillis();
            return now >= archiveFrom && now <= archiveTo;
        }
        return false;
    }

    /**
     * Picks the expiry for the storage type; goAndIpTv needs both the iptv and go expiries and
     * uses the later one, e.g. iptv 1,000 and go 2,000 give 2,000. A set expiry allows recording
     * while now is before it, or at any time while the program is archived.
     */
    public boolean isPossibleToRecord(StorageTypeEnum storageTypeEnum) {
        if (recordingEnabledUntil != null) {
            Long recordingExpiresAt = null;
            switch (storageTypeEnum) {
                case iptv:
                    recordingExpiresAt = recordingEnabledUntil.getIptv();
                    break;
                case go:
                    recordingExpiresAt = recordingEnabledUntil.getGo();
                    break;
                case goAndIpTv:
                    if (recordingEnabledUntil.getIptv() != null && recordingEnabledUntil.getGo() != null) {
                        recordingExpiresAt = Math.max(recordingEnabledUntil.getIptv(), recordingEnabledUntil.getGo());
                    }
                    break;
                // Any other enum constant is logged and then aborts with AssertionError.
                default:
                    LogManager2.e("Unhandled storage type " + storageTypeEnum.toString());
                    throw new AssertionError("Unhandled storage type " + storageTypeEnum.toString());
            }
            return (recordingExpiresAt != null && (System.currentTimeMillis() < recordingExpiresAt || isArchived()));
        }
        return false;
    }

    /**
     * True if either single platform allows recording; goAndIpTv is not asked separately.
     */
    public boolean isPossibleToRecord() {
        return isPossibleToRecord(StorageTypeEnum.iptv) || isPossibleToRecord(StorageTypeEnum.go);
    }

    public boolean isEnded() {
        return System.currentTimeMillis() >= end;
    }

    public boolean isPlaying() {
        long now = System.currentTimeMillis();
        // Start is inclusive and end exclusive, matching isEnded, which is true from end onward.
        return now >= start && now < end;
    }

    /**
     * Elapsed share rounded to a whole percent, e.g. start 0, end 3,600,000, now 900,000 gives 25;
     * returns -1 outside the playing window.
     */
    public int getProgress() {
        if (isPlaying()) {
            double duration = end - start;
            double played = System.currentTimeMillis() - start;
            return (int) Math.round(played / duration * 100);
        }
        return -1;
    }

    public boolean isPlayable() {
        return (isPlaying() && isLive()) || isArchived() || hasFinishedRecording();
    }

    public boolean canShowContent(AppSettingsService appSettingsService) {
        return evaluateCanShowContent(appSettingsService, parentalRating);
    }

    /**
     * Reads as: an unlocked lock shows everything; otherwise the lock rating must exceed the
     * program rating, and rating 0 is hidden when unknown ratings are set to hide. With a limit of
     * 15, rating 12 shows, 18 does not, and 0 shows unless unknown ratings are hidden.
     */
    public static boolean evaluateCanShowContent(AppSettingsService appSettingsService, int parentalRating) {
        return !appSettingsService.isParentalLockLocked() || appSettingsService.getParentalRating() > parentalRating && !(appSettingsService.isHideContentUnknownRating() && parentalRating == 0);
    }

    public boolean hasTvRecording() {
        return checkIfRecorded(StorageTypeEnum.iptv);
    }

    public boolean hasGoRecording() {
        return checkIfRecorded(StorageTypeEnum.go);

    }

    /**
     * Only recordings on the go platform with status DONE count; iptv recordings are ignored here.
     */
    public boolean hasFinishedRecording() {
        if (recordings != null && recordings.getItems() != null) {
            for (Recording recording : recordings.getItems()) {
                if (StorageTypeEnum.go.equals(recording.getPlatform()) && recording.getStatus() != null && recording.getStatus().equals(RecordingStatusEnum.DONE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any recording on the platform counts, whatever its status.
     */
    private boolean checkIfRecorded(StorageTypeEnum storageTypeEnum) {
        if (recordings != null && recordings.getItems() != null) {
            for (Recording recording : recordings.getItems()) {
                if (storageTypeEnum.equals(recording.getPlatform())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the start is more than the offset away, e.g. a start in 10 minutes with a
     * 5-minute offset gives true; a program that has started gives a negative difference, so false
     * for any non-negative offset.
     */
    public boolean isPossibleToRemind(long recordingOffsetMillies) {
        return getStartInMillis() - System.currentTimeMillis() > recordingOffsetMillies;
    }


}
