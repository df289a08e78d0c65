/*
 * Builds an uncached GET request to home/deleteDevice that sends the device id as its only
 * parameter and parses the reply into a plain BaseResponse.
 */
package com.meldalio.tv.api.request.common;

import com.android.volley.Request;
import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class DeleteDeviceRequest extends BaseJsonRequest<BaseResponse> {
	
	private final long mDeviceId;
	
	public DeleteDeviceRequest(long deviceId, ApiService.CallApiListener<BaseResponse> resultListener) {
		// Both cache ages are 0 and caching is switched off below, so Volley never answers a
		// deletion from its cache.
		super(Request.Method.GET, SL.get(ConfigService.class).getApiUrl() + "home/deleteDevice", 0, 0, resultListener);
		mDeviceId = deviceId;
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getUrlParams() {
		Map<String, String> params = new HashMap<String, String>(3);

		// Long.toString writes a negative id with a leading minus sign, so no id value is rejected
		// before sending.
		params.put("id", Long.toString(mDeviceId));

		return params;
	}	

	@Override
	protected BaseResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, BaseResponse.class);
	}

}
