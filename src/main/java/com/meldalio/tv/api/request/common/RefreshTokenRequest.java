/*
 * Exchanges an expired session token for a new one at home/refreshToken. The refresh secret
 * travels as a parameter and the expired token as the x-token header. parse reads the reply into a
 * RefreshTokenResponse using the shared Gson instance.
 */
package com.meldalio.tv.api.request.common;

import com.android.volley.AuthFailureError;
import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.RefreshTokenResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class RefreshTokenRequest extends BaseJsonRequest<RefreshTokenResponse> {
    private final String mTokenRefreshSecret;
    private final String mExpiredXToken;

    public RefreshTokenRequest(String refreshTokenSecret, String currentXToken, ApiService.CallApiListener<RefreshTokenResponse> resultListener) {
        super(Method.GET, SL.get(ConfigService.class).getApiUrl() + "home/refreshToken", 0, 0, resultListener);

        mTokenRefreshSecret = refreshTokenSecret;
        mExpiredXToken = currentXToken;
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> map = new HashMap<String, String>(3);
        map.put("tokenRefreshSecret", mTokenRefreshSecret);
        return map;
    }

    /**
     * Returns a new map holding only x-token and does not call super.getHeaders(), so any header
     * the parent would add is absent from this request. The value is the token passed to the
     * constructor, not one read at send time.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> stringMap = new HashMap<>(1);
        stringMap.put("x-token", mExpiredXToken);
        return stringMap;
    }

    @Override
    protected RefreshTokenResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, RefreshTokenResponse.class);
    }

}
