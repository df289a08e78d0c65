/*
 * Creates a new account at auth/register as an uncached GET. The constructor keeps the username,
 * email, password and stb code, getUrlParams sends them under four keys, and parse reads the reply
 * into a BaseResponse.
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

public class RegisterRequest extends BaseJsonRequest<BaseResponse> {
    private final String mUsername;
    private final String mEmail;
    private final String mPassword;
    private final String mStbCode;

    public RegisterRequest(String username, String email, String password, String stbCode, ApiService.CallApiListener<BaseResponse> resultListener) {
        super(Method.GET,
                SL.get(ConfigService.class).getApiUrl() + "auth/register",
                0,
                0,
                resultListener);

        mUsername = username;
        mEmail = email;
        mPassword = password;
        mStbCode = stbCode;
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getUrlParams() {
        // The stb code goes out under the key "code" rather than its field name. HashMap stores
        // null values, so a null argument stays in the map instead of being dropped.
        Map<String, String> params = new HashMap<>(4);
        params.put("username", mUsername);
        params.put("email", mEmail);
        params.put("password", mPassword);
        params.put("code", mStbCode);

        return params;
    }

    @Override
    protected BaseResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, BaseResponse.class);
    }
}
