/*
 * Fetches the app configuration from home/getConfig; the single fixed cache key means every cached
 * config shares one entry.
 */
package com.meldalio.tv.api.request.common;

import android.text.format.DateUtils;

import com.android.volley.Request;
import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.ConfigResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

public class GetConfigRequest extends BaseJsonRequest<ConfigResponse> {

	/**
	 * Built once at class load from ConfigService, so that service must be registered first.
	 */
	private static final String sUrl = SL.get(ConfigService.class).getApiUrl() + "home/getConfig";

	public GetConfigRequest(boolean useCache, ApiService.CallApiListener<ConfigResponse> resultListener) {
		// With useCache the entry may be kept for Integer.MAX_VALUE and refreshed after an hour;
		// without it both ages are 0 and caching is disabled.
		super(Request.Method.GET, sUrl, ((useCache) ? Integer.MAX_VALUE : 0), ((useCache) ? DateUtils.HOUR_IN_MILLIS : 0), resultListener);
		setShouldCache(useCache);
	}

	@Override
    public String getCacheKey() {
        return getStaticCacheKey();
    }

    public static String getStaticCacheKey() {
        return sUrl;
    }
	
	@Override
	protected ConfigResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, ConfigResponse.class);
	}
	
}
