/*
 * Asks the server, over an uncached GET, to copy a custom channel map from id to newId, and reads
 * back a plain BaseResponse.
 */
package com.meldalio.tv.api.request.tv;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class CopyCustomChMapRequest extends BaseJsonRequest<BaseResponse> {

    public final String mId;
    public final String mNewId;

    public CopyCustomChMapRequest(String id, String newId, ApiService.CallApiListener<BaseResponse> resultListener) {
        // Zero cache ages and setShouldCache(false) make each call go to the server.
        super(Method.GET, SL.get(ConfigService.class).getApiUrl()+"television/copyCustomChMap", 0, 0, resultListener);
        this.mId = id;
        this.mNewId = newId;
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> urlParams = new HashMap<>(4);
        // prepareGetUrl drops a null id or newId from the query, so it is never sent as "null".
        urlParams.put("id", this.mId);
        urlParams.put("newId", this.mNewId);
        return urlParams;
    }

    @Override
    protected BaseResponse parse(JsonReader jsonReader) {
        return ApiSupportMethods.sGson.fromJson(jsonReader, BaseResponse.class);    }
}
