/*
 * Requests one page from vod/myPurchased at the given offset, with caching chosen by the caller,
 * and decodes the reply into MyPurchasedResponse.
 */
package com.meldalio.tv.api.request.vod;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.MyPurchasedResponse;
import com.meldalio.tv.api.request.common.BasePagedRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

public class MyPurchasedRequest extends BasePagedRequest<MyPurchasedResponse> {

    private static final String sUrl = SL.get(ConfigService.class).getApiUrl() + "vod/myPurchased";

    public MyPurchasedRequest(int offset, boolean useCache, ApiService.CallApiListener<MyPurchasedResponse> resultListener) {
        // 2147483647L is Integer.MAX_VALUE written as a long, the same value the other paged
        // requests pass in this position.
        super(sUrl, offset, 2147483647L, 0L, resultListener);

        setShouldCache(useCache);
    }

    @Override
    protected MyPurchasedResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, MyPurchasedResponse.class);
    }
}
