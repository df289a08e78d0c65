/*
 * Builds a parameterless GET request to television/listCustomChMaps and parses the reply into a
 * CustomChannelListResponse. The cache key is just the endpoint URL. getStaticCacheKey returns
 * that same string, so other code can reach the cached list without creating a request.
 */
package com.meldalio.tv.api.request.tv;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.CustomChannelListResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

public class ListCustomChMapsRequest extends BaseJsonRequest<CustomChannelListResponse> {

	private static final String sUrl =  SL.get(ConfigService.class).getApiUrl() + "television/listCustomChMaps";

	public ListCustomChMapsRequest(ApiService.CallApiListener<CustomChannelListResponse> resultListener) {
		// Passes Integer.MAX_VALUE and zero as the numeric base arguments, and adds no URL
		// parameters of its own.
		super(Method.GET, sUrl, Integer.MAX_VALUE, 0, resultListener);
	}

	@Override
	public String getCacheKey() {
		return getStaticCacheKey();
	}

	public static String getStaticCacheKey() {
		return sUrl;
	}

	@Override
	protected CustomChannelListResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, CustomChannelListResponse.class);
	}

}
