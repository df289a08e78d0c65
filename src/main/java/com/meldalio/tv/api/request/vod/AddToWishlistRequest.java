/*
 * Builds a GET request that adds one asset to the wishlist, sending its id as the assetIds query
 * parameter and decoding the JSON reply into a WishlistResponse through the shared Gson instance.
 * Caching is switched off in the constructor, so each call goes out to the server instead of being
 * answered from a stored response.
 */
package com.meldalio.tv.api.request.vod;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.WishlistResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class AddToWishlistRequest extends BaseJsonRequest<WishlistResponse> {

    /**
     * Built once, when the class is first loaded, so any later change to the configured API URL is
     * not seen by this request.
     */
    private static final String sUrl = SL.get(ConfigService.class).getApiUrl() + "vod/addToWishlist";

    private final long mAssetId;

    public AddToWishlistRequest(long assetId, ApiService.CallApiListener<WishlistResponse> resultListener) {
        super(Method.GET, sUrl, 0L, 0L, resultListener);

        setShouldCache(false);
        mAssetId = assetId;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> urlParams = new HashMap<>(2);
        urlParams.put("assetIds", Long.toString(mAssetId));
        return urlParams;
    }

    @Override
    protected WishlistResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, WishlistResponse.class);
    }
}
