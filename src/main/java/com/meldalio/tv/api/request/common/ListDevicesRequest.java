/*
 * Fetches the device list from home/listDevices and caches it under the bare URL, which
 * getStaticCacheKey exposes so callers can address that entry without building a request.
 */
package com.meldalio.tv.api.request.common;

import com.android.volley.Request;
import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.ListDevicesResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

public class ListDevicesRequest extends BaseJsonRequest<ListDevicesResponse> {

	/**
	 * Resolved once at class load, so ConfigService must be registered in SL before this class is
	 * first used.
	 */
	private static final String sUrl = SL.get(ConfigService.class).getApiUrl() + "home/listDevices";
	
	public ListDevicesRequest(ApiService.CallApiListener<ListDevicesResponse> resultListener) {
		super(Request.Method.GET, sUrl, Integer.MAX_VALUE, 0, resultListener);
		setShouldCache(true);
	}

	@Override
    public String getCacheKey() {
        return getStaticCacheKey();
    }
	
    public static String getStaticCacheKey() {
        return sUrl;
    }

	@Override
	protected ListDevicesResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, ListDevicesResponse.class);
	}

}
