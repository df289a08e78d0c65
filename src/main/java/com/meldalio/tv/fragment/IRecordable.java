package com.meldalio.tv.fragment;

import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.request.tv.AddRecordingRequest;

public interface IRecordable {

    /**
     * Requests an EPG recording; both limit arguments are in milliseconds.
     */
    void recordEpg(AddRecordingRequest.RecordingType startTime, StorageTypeEnum defaultStorageType,
                   long historicalFrontLimitInMillis, long historicalQuotaLimitInMillis);

}
