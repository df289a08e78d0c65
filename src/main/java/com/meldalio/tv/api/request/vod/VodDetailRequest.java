/*
 * Loads the details of one asset from vod/detail with caching on, and gives each asset its own
 * cache key so the details of different assets are stored under separate entries. The reply is
 * decoded into VodDetailResponse.
 */
package com.meldalio.tv.api.request.vod;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.VodDetailResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class VodDetailRequest extends BaseJsonRequest<VodDetailResponse> {

    private static final String sUrl = SL.get(ConfigService.class).getApiUrl() + "vod/detail";

    private final long mAssetId;

    public VodDetailRequest(long assetId, ApiService.CallApiListener<VodDetailResponse> resultListener) {
        // 300000 equals 1000 * 60 * 5, the value VodPromoRequest passes in the same position.
        super(Method.GET, sUrl, Integer.MAX_VALUE, 300000L, resultListener);

        setShouldCache(true);

        mAssetId = assetId;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> urlParams = new HashMap<>(2);
        urlParams.put("assetId", Long.toString(mAssetId));
        return urlParams;
    }

    /**
     * Asset 42 gives the URL followed by "/42"; static so other code can reach that entry from the
     * id alone.
     */
    public static String getStaticCacheKey(long assetId) {
        return sUrl+"/"+assetId;
    }

    @Override
    public String getCacheKey() {
        return getStaticCacheKey(mAssetId);
    }

    @Override
    protected VodDetailResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, VodDetailResponse.class);
    }
}
