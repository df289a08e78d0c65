/*
 * Saves parental locking settings at auth/setParentalLocking through an uncached GET. The enabled
 * flag, rating and unrated-hide flag given to the constructor are sent as text parameters, and
 * parse reads the reply into a BaseResponse.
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

public class SetParentalLockingRequest extends BaseJsonRequest<BaseResponse> {
    private final boolean mLockingEnabled;
    private final int mRating;
    private final boolean mUnratedHide;

    public SetParentalLockingRequest(boolean lockingEnabled, int rating, boolean unratedHide, ApiService.CallApiListener<BaseResponse> resultListener) {
        super(Method.GET, SL.get(ConfigService.class).getApiUrl() + "auth/setParentalLocking", 0, 0, resultListener);

        mLockingEnabled = lockingEnabled;
        mRating = rating;
        mUnratedHide = unratedHide;
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> map = new HashMap<String, String>(3);
        // Values are turned into text with Boolean.toString and Integer.toString, so enabled true,
        // rating 12 and unrated false become "true", "12" and "false". The rating is passed on
        // without any range check.
        map.put("enabled", Boolean.toString(mLockingEnabled));
        map.put("rating", Integer.toString(mRating));
        map.put("unrated", Boolean.toString(mUnratedHide));
        return map;
    }

    @Override
    protected BaseResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, BaseResponse.class);
    }

}
