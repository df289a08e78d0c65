/*
 * Fetches localized strings for one language from home/getStrings, without caching and at low
 * queue priority.
 */
package com.meldalio.tv.api.request.common;

import com.android.volley.Request;
import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.GetStringsResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class GetStringsRequest extends BaseJsonRequest<GetStringsResponse> {

	private static final String sUrl = SL.get(ConfigService.class).getApiUrl() + "home/getStrings";
	private final String mLanguage;

	public GetStringsRequest(String language, ApiService.CallApiListener<GetStringsResponse> resultListener) {
		// Both cache ages are 0 and caching is off, so every call reaches the server.
		super(Request.Method.GET, sUrl, 0, 0, resultListener);
		mLanguage = language;
		setShouldCache(false);
	}

	@Override
	public Request.Priority getPriority() {
		// Volley takes higher-priority requests first, so this fetch waits behind any queued
		// request of normal priority or above.
		return Request.Priority.LOW;
	}

	@Override
	protected Map<String, String> getUrlParams() {
		Map<String, String> params = new HashMap<String, String>(2);

		// String.valueOf turns a null language into the text "null" instead of throwing.
		params.put("language", String.valueOf(mLanguage));

		return params;
	}

	@Override
	protected GetStringsResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, GetStringsResponse.class);
	}

}
