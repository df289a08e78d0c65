/*
 * Fetches one page of assets for a category, adding categoryId to the parameters the paged parent
 * builds, with caching left to the caller. The overridden cache key folds in both category and
 * offset, so each page of each category gets its own cache entry instead of sharing one.
 */
package com.meldalio.tv.api.request.vod;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.AssetsByCategoryResponse;
import com.meldalio.tv.api.request.common.BasePagedRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.Map;

public class AssetsByCategoryRequest extends BasePagedRequest<AssetsByCategoryResponse> {

    private static final String sUrl = SL.get(ConfigService.class).getApiUrl() + "vod/getAssetsByCategory";

    private final long mGenreId;

    public AssetsByCategoryRequest(long genreId, int offset, boolean useCache, ApiService.CallApiListener<AssetsByCategoryResponse> resultListener) {
        super(sUrl, offset, Integer.MAX_VALUE, 0L, resultListener);

        mGenreId = genreId;
        setShouldCache(useCache);
    }

    @Override
    public String getCacheKey() {
        return getStaticCacheKey(mGenreId, mOffset);
    }

    /**
     * Static so other code can build the same key from a category and offset without creating a
     * request; category 12 at offset 40 gives the URL followed by "/12/40".
     */
    public static String getStaticCacheKey(long genreId, int offset) {
        return sUrl+"/"+genreId+"/"+offset;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        // Takes the parent's map and adds to it, so the parent must return a map that can be
        // changed.
        Map<String, String> urlParams = super.getUrlParams();
        urlParams.put("categoryId", Long.toString(mGenreId));
        return urlParams;
    }

    @Override
    protected AssetsByCategoryResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, AssetsByCategoryResponse.class);
    }
}
