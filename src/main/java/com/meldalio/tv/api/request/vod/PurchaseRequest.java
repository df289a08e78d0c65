/*
 * Sends a purchase for one asset, passing assetId and purchasePin as query parameters, and decodes
 * the reply into PurchaseResponse. Caching is turned off, so a purchase is never answered from a
 * stored response.
 */
package com.meldalio.tv.api.request.vod;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.PurchaseResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class PurchaseRequest extends BaseJsonRequest<PurchaseResponse> {

    private static final String sUrl = SL.get(ConfigService.class).getApiUrl() + "vod/purchase";

    private final long mAssetId;
    private final String mPurchasePin;

    public PurchaseRequest(long assetId, String purchasePin, ApiService.CallApiListener<PurchaseResponse> resultListener) {
        // Passes the literal 0 for the method where most sibling requests pass Method.GET.
        super(0, sUrl, 0L, 0L, resultListener);

        setShouldCache(false);

        mAssetId = assetId;
        mPurchasePin = purchasePin;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> urlParams = new HashMap<>(3);
        urlParams.put("assetId", Long.toString(mAssetId));
        // The pin travels as a URL parameter next to the asset id, not in a request body.
        urlParams.put("purchasePin", mPurchasePin);
        return urlParams;
    }

    @Override
    protected PurchaseResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, PurchaseResponse.class);
    }
}
