/*
 * Reports the user's consent choice to auth/sendPersonalRecoConsent through an uncached GET. The
 * boolean given to the constructor becomes the consent parameter, and the JSON reply is read into
 * a BaseResponse.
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

public class SendPersonalRecoConsentRequest extends BaseJsonRequest<BaseResponse> {

    private final boolean mAgreed;

    public SendPersonalRecoConsentRequest(boolean agreed, ApiService.CallApiListener<BaseResponse> resultListener) {
        super(Method.GET,
                SL.get(ConfigService.class).getApiUrl() + "auth/sendPersonalRecoConsent",
                0,
                0,
                resultListener);

        setShouldCache(false);
        mAgreed = agreed;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> params = new HashMap<>(4);
        // The flag is written as the literal string "true" or "false", the same text
        // Boolean.toString would give. An agreed value of true therefore becomes the consent value
        // "true".
        params.put("consent", mAgreed ? "true" : "false");
        return params;
    }

    @Override
    protected BaseResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, BaseResponse.class);
    }
}
