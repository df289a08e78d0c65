/*
 * Fetches the category list from vod/categories with caching on and no query parameters, decoding
 * the reply into VodGenresResponse.
 */
package com.meldalio.tv.api.request.vod;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.VodGenresResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

public class VodGenresRequest extends BaseJsonRequest<VodGenresResponse> {

    private static final String sUrl = SL.get(ConfigService.class).getApiUrl() + "vod/categories";

    public VodGenresRequest(ApiService.CallApiListener<VodGenresResponse> resultListener) {
        // 1000 * 60 * 60 * 24 is computed in int arithmetic and equals 86400000, well below
        // Integer.MAX_VALUE, so it does not overflow.
        super(Method.GET, sUrl, Integer.MAX_VALUE, 1000 * 60 * 60 * 24, resultListener);

        setShouldCache(true);
    }

    @Override
    protected VodGenresResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, VodGenresResponse.class);
    }
}
