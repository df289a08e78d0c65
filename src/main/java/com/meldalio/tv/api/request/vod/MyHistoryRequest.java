/*
 * Requests one page from vod/myHistory at the given offset, lets the caller decide whether the
 * response may be cached, and decodes the reply into MyHistoryResponse. It does not override the
 * cache key, so the key is whatever the parent computes.
 */
package com.meldalio.tv.api.request.vod;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.MyHistoryResponse;
import com.meldalio.tv.api.request.common.BasePagedRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

public class MyHistoryRequest extends BasePagedRequest<MyHistoryResponse> {

    private static final String sUrl = SL.get(ConfigService.class).getApiUrl() + "vod/myHistory";

    public MyHistoryRequest(int offset, boolean useCache, ApiService.CallApiListener<MyHistoryResponse> resultListener) {
        super(sUrl, offset, Integer.MAX_VALUE, 0L, resultListener);

        setShouldCache(useCache);
    }

    @Override
    protected MyHistoryResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, MyHistoryResponse.class);
    }
}
