/*
 * Asks the home/purchaseDevice endpoint to buy a device with a purchase PIN, as an uncached GET
 * that is sent without retries. The PIN goes out through getUrlParams, and parse reads the JSON
 * reply into a BaseResponse.
 */
package com.meldalio.tv.api.request.common;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class PurchaseDeviceRequest extends BaseJsonRequest<BaseResponse> {
    private final String mPurchasePin;

    public PurchaseDeviceRequest(String purchasePin, ApiService.CallApiListener<BaseResponse> resultListener) {
        super(Method.GET, SL.get(ConfigService.class).getApiUrl() + "home/purchaseDevice", 0, 0, resultListener);

        mPurchasePin = purchasePin;
        setShouldCache(false);
        // A Volley DefaultRetryPolicy with a maximum retry count of 0 means a failed or timed-out
        // purchase is not resent. One PIN entry therefore cannot cause a second purchase attempt
        // through retries.
        setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> map = new HashMap<String, String>(3);
        map.put("purchasePin", mPurchasePin);
        return map;
    }

    @Override
    protected BaseResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, BaseResponse.class);
    }

}
