/*
 * Fetches the TV category list with a cached GET, using Volley's default shouldCache of true.
 * Refresh-after is one day and the maximum age is Integer.MAX_VALUE ms, about 24.8 days.
 */
package com.meldalio.tv.api.request.tv;

import android.text.format.DateUtils;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.CategoryResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

public class CategoryRequest extends BaseJsonRequest<CategoryResponse> {

    public CategoryRequest(ApiService.CallApiListener<CategoryResponse> resultListener) {
        super(Method.GET, SL.get(ConfigService.class).getApiUrl()+"television/Categories", Integer.MAX_VALUE, DateUtils.DAY_IN_MILLIS, resultListener);
    }

    @Override
    protected CategoryResponse parse(JsonReader jsonReader) {
        return ApiSupportMethods.sGson.fromJson(jsonReader, CategoryResponse.class);
    }
}
