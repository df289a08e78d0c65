/*
 * Builds an uncached GET request to television/saveCustomChMap that stores the custom channel map
 * with the given id. Optional values are sent only when present. toDefault is sent only when
 * resetToDefault is true, deviceGoId only when it is non-null, and order, built by
 * Util.commaDelimited, only when the channel list is non-null. The reply is parsed into a
 * BaseResponse.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveCustomChMapRequest extends BaseJsonRequest<BaseResponse> {

	private final String mId;
	private final List<Long> mChannelOrder;
	private final boolean mResetToDefault;
	private final Long mDeviceGoId;

	public SaveCustomChMapRequest(String id, Long deviceGoId, List<Long> channelOrder, boolean resetToDefault,
			ApiService.CallApiListener<BaseResponse> resultListener) {
		super(Method.GET, SL.get(ConfigService.class).getApiUrl() + "television/saveCustomChMap", 0, 0, resultListener);
		mId = id;
		mChannelOrder = channelOrder;
		mResetToDefault = resetToDefault;
		mDeviceGoId = deviceGoId;
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getUrlParams() {
		// Capacity 4 covers the four keys this method can add.
		Map<String, String> map = new HashMap<String, String>(4);
		map.put("id", mId);
		// When resetToDefault is false, toDefault is left out rather than sent as "false".
		if (mResetToDefault) {
			map.put("toDefault", Boolean.toString(true));
		}
		if (mDeviceGoId != null) {
			map.put("deviceGoId", Long.toString(mDeviceGoId));
		}
		if (mChannelOrder != null) {
			// Only null leaves out the order parameter, so an empty list still adds it.
			map.put("order", Util.commaDelimited(mChannelOrder));
		}

		return map;
	}

	@Override
	protected BaseResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, BaseResponse.class);
	}
	
}
