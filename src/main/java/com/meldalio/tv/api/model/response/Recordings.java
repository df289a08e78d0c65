/*
 * Response holding a list of recordings and deriving which storage platforms they occupy.
 * getRecordedPlatforms scans the items once, and getRecordingAvailableOn maps its result to the
 * platforms missing from it.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.Recording;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;

import java.util.List;

public class Recordings extends BaseResponse {
    List<Recording> items;


    public List<Recording> getItems() {
        return items;
    }

    /**
     * Returns the complement of the recorded platforms: iptv gives go, go gives iptv, both give
     * null, and none gives goAndIpTv.
     */
    public StorageTypeEnum getRecordingAvailableOn() {
        RecordingsPlatformWrapper wrapper = getRecordedPlatforms();

        StorageTypeEnum recordingType = null;
        if (StorageTypeEnum.iptv.equals(wrapper.platforms)) {
            recordingType = StorageTypeEnum.go;
        } else if (StorageTypeEnum.go.equals(wrapper.platforms)) {
            recordingType = StorageTypeEnum.iptv;
        } else if (StorageTypeEnum.goAndIpTv.equals(wrapper.platforms)) {
            recordingType = null;
        } else {
            recordingType = StorageTypeEnum.goAndIpTv;
        }

        return recordingType;
    }

    /**
     * Only items whose platform equals go or iptv count, and the start time kept is that of the
     * last such item in list order. Example: go at 100 then iptv at 200 give goAndIpTv with 200;
     * an empty or null list gives null with 0.
     */
    public RecordingsPlatformWrapper getRecordedPlatforms() {
        boolean isRecordedOnGo = false;
        boolean isRecordedOnTv = false;
        StorageTypeEnum platforms = null;
        long recordingsStartTime = 0;
        if ( items != null ) {
            for ( Recording item : items ) {

                if (StorageTypeEnum.go.equals(item.getPlatform())) {
                    isRecordedOnGo = true;
                    recordingsStartTime = item.getStartTime();
                } else if (StorageTypeEnum.iptv.equals(item.getPlatform())) {
                    isRecordedOnTv = true;
                    recordingsStartTime = item.getStartTime();
                }

            }
        }
        if ( isRecordedOnTv && isRecordedOnGo ) {
            platforms = StorageTypeEnum.goAndIpTv;
        } else if ( isRecordedOnGo ) {
            platforms = StorageTypeEnum.go;
        } else if ( isRecordedOnTv ) {
            platforms = StorageTypeEnum.iptv;
        }

        return new RecordingsPlatformWrapper(platforms, recordingsStartTime);
    }


    /**
     * Its constructor is private, so only Recordings creates instances.
     */
    public static class RecordingsPlatformWrapper {
        public final StorageTypeEnum platforms;
        public final long recordingsStartTime;

        private RecordingsPlatformWrapper(StorageTypeEnum platforms, long recordingsStartTime) {
            this.platforms = platforms;
            this.recordingsStartTime = recordingsStartTime;
        }
    }
}
