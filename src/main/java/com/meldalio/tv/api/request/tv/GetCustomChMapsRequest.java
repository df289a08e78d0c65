/*
 * Builds a GET request to television/getCustomChMap for one custom channel map id and parses the
 * reply into a BriefCustomChannelMap. The cache key is the endpoint URL with the id appended.
 * getCacheKeyStatic exposes the same formula, so other code can address that cache entry without
 * building a request.
 */
package com.meldalio.tv.api.request.tv;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.BriefCustomChannelMap;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class GetCustomChMapsRequest extends BaseJsonRequest<BriefCustomChannelMap> {

	private static final String sUrl =  SL.get(ConfigService.class).getApiUrl() + "television/getCustomChMap";
	private final String mId;

	public GetCustomChMapsRequest(String id, ApiService.CallApiListener<BriefCustomChannelMap> resultListener) {
		// Integer.MAX_VALUE is passed as the first numeric base argument and zero as the second.
		super(Method.GET, sUrl, Integer.MAX_VALUE, 0, resultListener);
		mId = id;
	}

	@Override
	protected Map<String, String> getUrlParams() {
		Map<String, String> map = new HashMap<String, String>(1);
		map.put("id", mId);
		return map;
	}

	@Override
	public String getCacheKey() {
		return getCacheKeyStatic(mId);
	}

	/**
	 * The id is appended with no separator, so id "7" yields sUrl + "7". It must match getCacheKey
	 * exactly for lookups by id to hit the same entry.
	 */
	public static String getCacheKeyStatic(String id) {
		return sUrl + id;
	}

	@Override
	protected BriefCustomChannelMap parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, BriefCustomChannelMap.class);
	}

}
