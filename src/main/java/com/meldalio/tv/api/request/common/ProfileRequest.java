/*
 * Sends a password change to the auth/profile endpoint as an uncached GET. The constructor stores
 * the old and new password, getUrlParams hands both to the base request as parameters, and parse
 * turns the JSON reply into a BaseResponse using the shared Gson instance.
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

public class ProfileRequest extends BaseJsonRequest<BaseResponse> {

    private final String mNewPassword;
    private final String mOldPassword;

    public ProfileRequest(String oldPassword, String newPassword, ApiService.CallApiListener<BaseResponse> resultListener) {
        super(Method.GET,
                SL.get(ConfigService.class).getApiUrl() + "auth/profile",
                0,
                0,
                resultListener);

        // Turns off Volley's response cache, so a password change is not answered from a stored
        // copy of an earlier reply.
        setShouldCache(false);
        mNewPassword = newPassword;
        mOldPassword = oldPassword;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> params = new HashMap<>(4);
        // The new password goes out under the key "password", not "newPassword". HashMap keeps
        // null values, so a null argument stays in the map as null.
        params.put("oldPassword", mOldPassword);
        params.put("password", mNewPassword);

        return params;
    }

    @Override
    protected BaseResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, BaseResponse.class);
    }
}
