/*
 * Changes the parental PIN at auth/setParentalPin through an uncached GET that carries the old and
 * new PIN as parameters. The JSON reply is read into a BaseResponse with the shared Gson instance.
 */
package com.meldalio.tv.api.request.common;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class SetParentalPinRequest extends BaseJsonRequest<BaseResponse> {
    private final String mOldPin;
    private final String mNewPin;

    public SetParentalPinRequest(String oldPin, String newPin, ApiService.CallApiListener<BaseResponse> resultListener) {
        super(Method.GET, SL.get(ConfigService.class).getApiUrl() + "auth/setParentalPin", 0, 0, resultListener);

        mOldPin = oldPin;
        mNewPin = newPin;
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getUrlParams() {
        // Both PINs are passed on exactly as given, with no check here on their length or format,
        // or on whether they differ.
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
