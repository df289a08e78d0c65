/*
 * Sets the account culture at home/setCulture through an uncached GET. The constructor builds one
 * language-culture string, getUrlParams sends it as culture, and parse reads the reply into a
 * BaseResponse.
 */
package com.meldalio.tv.api.request.common;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.core.ProjectApp;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class SetCultureRequest extends BaseJsonRequest<BaseResponse> {
    private final String mLanguageAndCulture;

    public SetCultureRequest(String languageCode, ApiService.CallApiListener<BaseResponse> resultListener) {
        super(Method.GET, SL.get(ConfigService.class).getApiUrl() + "home/setCulture", 0, 0, resultListener);

        // Lower-cases the code using the default locale, then appends a hyphen and
        // ProjectApp.getCulture of the original code, so "EN" becomes "en-" followed by that
        // result. A null code throws a NullPointerException here in the constructor.
        mLanguageAndCulture = languageCode.toLowerCase() + "-" + ProjectApp.getCulture(languageCode);
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("culture", mLanguageAndCulture);
        return params;
    }

    @Override
    protected BaseResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, BaseResponse.class);
    }

}
