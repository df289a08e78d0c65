/*
 * Response carrying only a recordingId on top of BaseResponse; toString prints that id without
 * quotes.
 */
package com.meldalio.tv.api.model;

import com.meldalio.tv.api.model.response.BaseResponse;

public final class RecordingItem extends BaseResponse{

    private String recordingId;

    public String getRecordingId() {
        return recordingId;
    }

    @Override
    public String toString() {
        return "RecordingItem{" +
                "recordingId=" + recordingId +
                '}';
    }
}
