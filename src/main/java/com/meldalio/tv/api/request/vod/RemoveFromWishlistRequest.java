/*
 * Removes one or more assets from the wishlist. Both constructors end up with a list of ids, which
 * getUrlParams passes through Util.commaDelimited into a single assetIds parameter, and the reply
 * is decoded into WishlistResponse. Caching is off on both paths.
 */
package com.meldalio.tv.api.request.vod;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.WishlistResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;
import com.meldalio.tv.util.Util;

import eu.inloop.android.util.SL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoveFromWishlistRequest extends BaseJsonRequest<WishlistResponse> {

    private static final String sUrl = SL.get(ConfigService.class).getApiUrl() + "vod/removeFromWishlist";

    private final List<Long> mAssetIds;

    public RemoveFromWishlistRequest(long assetId, ApiService.CallApiListener<WishlistResponse> resultListener) {
        super(Method.GET, sUrl, 0L, 0L, resultListener);

        // Wraps the single id in a one-element list so both constructors share the same parameter
        // building.
        ArrayList<Long> singleItemList = new ArrayList<>(1);
        singleItemList.add(Long.valueOf(assetId));
        setShouldCache(false);
        mAssetIds = singleItemList;
    }

    public RemoveFromWishlistRequest(List<Long> assetIds, ApiService.CallApiListener<WishlistResponse> resultListener) {
        super(Method.GET, sUrl, 0L, 0L, resultListener);

        setShouldCache(false);
        // Keeps a reference to the caller's list rather than a copy, so changes made to it before
        // getUrlParams runs end up in the request.
        mAssetIds = assetIds;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> urlParams = new HashMap<>(2);
        urlParams.put("assetIds", Util.commaDelimited(mAssetIds, false));
        return urlParams;
    }

    @Override
    protected WishlistResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, WishlistResponse.class);
    }
}
