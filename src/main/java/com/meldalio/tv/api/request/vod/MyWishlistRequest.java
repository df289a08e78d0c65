/*
 * Requests one page from vod/myWishlist at the given offset, with caching chosen by the caller,
 * and decodes the reply into MyWishlistResponse.
 */
package com.meldalio.tv.api.request.vod;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.MyWishlistResponse;
import com.meldalio.tv.api.request.common.BasePagedRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

public class MyWishlistRequest extends BasePagedRequest<MyWishlistResponse> {

    private static final String sUrl = SL.get(ConfigService.class).getApiUrl() + "vod/myWishlist";

    public MyWishlistRequest(int offset, boolean useCache, ApiService.CallApiListener<MyWishlistResponse> resultListener) {
        super(sUrl, offset, Integer.MAX_VALUE, 0L, resultListener);

        setShouldCache(useCache);
    }

    /**
     * The key is the bare URL with no offset in it, so every instance, whatever its offset, shares
     * one cache entry; being static, other code can name that entry without building a request.
     */
    public static String getStaticCacheKey() {
        return sUrl;
    }

    @Override
    public String getCacheKey() {
        return getStaticCacheKey();
    }

    @Override
    protected MyWishlistResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, MyWishlistResponse.class);
    }
}
