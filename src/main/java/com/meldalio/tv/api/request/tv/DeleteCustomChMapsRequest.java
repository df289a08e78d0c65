/*
 * Builds a GET request to television/deleteCustomChMap that sends a collection of custom channel
 * map ids as one "id" URL parameter. The reply is parsed with the shared Gson instance into a
 * BaseResponse. Caching is switched off, and both numeric base arguments are zero.
 */
package com.meldalio.tv.api.request.tv;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;
import com.meldalio.tv.util.Util;

import eu.inloop.android.util.SL;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DeleteCustomChMapsRequest extends BaseJsonRequest<BaseResponse> {
	private final Collection<String> mIds;

	public DeleteCustomChMapsRequest(Collection<String> ids,
			ApiService.CallApiListener<BaseResponse> resultListener) {
		super(Method.GET, SL.get(ConfigService.class).getApiUrl() + "television/deleteCustomChMap", 0, 0, resultListener);
		// The collection is kept by reference and read only when getUrlParams runs, so changes
		// made to it before the request is sent are included.
		mIds = ids;
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getUrlParams() {
		// The whole id collection becomes a single "id" value built by Util.commaDelimited, so the
		// map needs room for one entry.
		Map<String, String> map = new HashMap<String, String>(1);
		map.put("id", Util.commaDelimited(mIds));
		return map;
	}

	@Override
	protected BaseResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, BaseResponse.class);
	}
	
}
