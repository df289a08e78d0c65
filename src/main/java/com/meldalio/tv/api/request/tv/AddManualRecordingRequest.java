/*
 * Asks the server, over an uncached GET, to record a channel between two times into a given
 * storage. Channel id, from, to and storage go as query parameters, and the reply is a plain
 * BaseResponse whose success flag BaseJsonRequest checks.
 */
package com.meldalio.tv.api.request.tv;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class AddManualRecordingRequest extends BaseJsonRequest<BaseResponse> {

    public enum Storage {
        TV,
        GO,
        PLANNED
    }

    private final long mChannelId;
    private final long mFrom;
    private final long mTo;
    private final StorageTypeEnum mRecordingType;

    public AddManualRecordingRequest(long channelId, long from,
                                     long to, StorageTypeEnum recordingType,
                                     ApiService.CallApiListener<BaseResponse> resultListener) {
        // Zero cache ages and setShouldCache(false) make each call reach the server.
        super(Method.GET, SL.get(ConfigService.class).getApiUrl()+"television/addManualRecording", 0L, 0L,
                resultListener);
        setShouldCache(false);
        this.mChannelId = channelId;
        this.mFrom = from;
        this.mTo = to;
        this.mRecordingType = recordingType;
    }

    @Override
    protected Map<String, String> getUrlParams() {

        Map<String, String> params = new HashMap<>(4);
        params.put("channelId", String.valueOf(mChannelId));
        // from and to are sent as the caller's raw long values, with no unit conversion.
        params.put("from", String.valueOf(mFrom));
        params.put("to", String.valueOf(mTo));
        // mRecordingType must be non-null, because getUrl calls toString on it each time the URL
        // is built.
        params.put("storage", mRecordingType.toString());
        return params;
    }

    @Override
    protected BaseResponse parse(JsonReader jsonReader) {
        return ApiSupportMethods.sGson.fromJson(jsonReader, BaseResponse.class);
    }
}
