package com.meldalio.tv.api.request.tv;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.CategoryResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

public class CategoryRequest extends BaseJsonRequest<CategoryResponse> {

    public CategoryRequest(ApiService.CallApiListener<CategoryResponse> resultListener) {
        // Maximum age is 2,147,483,647 ms, about 24.8 days. A refresh is due after 86,400,000 ms,
        // which is one day.
        super(Method.GET, SL.get(ConfigService.class).getApiUrl()+"television/Categories", 2147483647L, 86400000L, resultListener);
    }

    @Override
    protected CategoryResponse parse(JsonReader jsonReader) {
        return ApiSupportMethods.sGson.fromJson(jsonReader, CategoryResponse.class);
    }
}
