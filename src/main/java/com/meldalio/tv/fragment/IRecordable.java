package com.meldalio.tv.fragment;

import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.request.tv.AddRecordingRequest;

public interface IRecordable {

    /**
     * Requests a recording of programme epgId on channel channelId, of the given type and storage.
     */
    void recordEpg(AddRecordingRequest.RecordingType recordingType, StorageTypeEnum storageType,
                   long epgId, long channelId);

}
