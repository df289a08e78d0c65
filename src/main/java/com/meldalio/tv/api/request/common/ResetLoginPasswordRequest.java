/*
 * Asks auth/reset to start a password reset for an email address, as an uncached GET whose only
 * parameter is that address. The JSON reply is parsed into a BaseResponse with the shared Gson
 * instance.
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

public class ResetLoginPasswordRequest extends BaseJsonRequest<BaseResponse> {
    private final String mEmail;

    public ResetLoginPasswordRequest(String email, ApiService.CallApiListener<BaseResponse> resultListener) {
        super(Method.GET, SL.get(ConfigService.class).getApiUrl() + "auth/reset", 0, 0, resultListener);

        mEmail = email;
        // Caching is disabled so that each reset call reaches the server instead of reusing a
        // stored earlier reply.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> map = new HashMap<>(3);
        map.put("email", mEmail);
        return map;
    }

    @Override
    protected BaseResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, BaseResponse.class);
    }
}
