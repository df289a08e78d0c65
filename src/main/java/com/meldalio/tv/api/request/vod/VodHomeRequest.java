/*
 * Fetches vod/home with no query parameters and decodes the reply into VodHomeResponse.
 */
package com.meldalio.tv.api.request.vod;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.VodHomeResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

public class VodHomeRequest extends BaseJsonRequest<VodHomeResponse> {

    private static final String sUrl = SL.get(ConfigService.class).getApiUrl() + "vod/home";

    public VodHomeRequest(ApiService.CallApiListener<VodHomeResponse> resultListener) {
        // setShouldCache is never called here, so whether the response is cached follows the
        // parent's default.
        super(Method.GET, sUrl, Integer.MAX_VALUE, 0L, resultListener);
    }

    @Override
    protected VodHomeResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, VodHomeResponse.class);
    }
}
