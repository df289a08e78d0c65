/*
 * Changes the purchase PIN by sending oldPin and newPin as query parameters to auth/setPurchasePin
 * and decoding the reply into the generic BaseResponse. Unlike its siblings it builds the URL
 * inside the constructor, so the configured API URL is read on each construction rather than once
 * per class load.
 */
package com.meldalio.tv.api.request.vod;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class SetPurchasePinRequest extends BaseJsonRequest<BaseResponse> {

    private final String mOldPin;
    private final String mNewPin;

    public SetPurchasePinRequest(String oldPin, String newPin, ApiService.CallApiListener<BaseResponse> resultListener) {
        // Passes the literal 0 for the method, as PurchaseRequest does.
        super(0, SL.get(ConfigService.class).getApiUrl() + "auth/setPurchasePin", 0L, 0L, resultListener);

        mOldPin = oldPin;
        mNewPin = newPin;

        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> map = new HashMap<>(3);
        map.put("oldPin", mOldPin);
        map.put("newPin", mNewPin);
        return map;
    }

    @Override
    protected BaseResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, BaseResponse.class);
    }
}
