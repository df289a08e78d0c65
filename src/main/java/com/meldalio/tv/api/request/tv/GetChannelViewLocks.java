/*
 * Builds a cached GET request to television/getChannelViewLocks for one channel over a from/to
 * range, and parses the reply into a ChannelViewLocksResponse. Both numeric base arguments are
 * five minutes in milliseconds (5 × 60000 = 300000), and caching is switched on explicitly.
 */
package com.meldalio.tv.api.request.tv;

import android.text.format.DateUtils;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.ChannelViewLocksResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class GetChannelViewLocks extends BaseJsonRequest<ChannelViewLocksResponse> {

	private final long mChannelId;
	private final long mFrom;
	private final long mTo;

	public GetChannelViewLocks(long channelId, long from, long to,
			ApiService.CallApiListener<ChannelViewLocksResponse> resultListener) {
		super(Method.GET, SL.get(ConfigService.class).getApiUrl() + "television/getChannelViewLocks", DateUtils.MINUTE_IN_MILLIS * 5, DateUtils.MINUTE_IN_MILLIS * 5, resultListener);
		setShouldCache(true);
		mChannelId = channelId;
		mFrom = from;
		mTo = to;
	}

	@Override
	protected Map<String, String> getUrlParams() {
		Map<String, String> params = new HashMap<String, String>();
		// String.valueOf of a long gives plain decimal text, so channel 42 becomes "42". The from
		// and to values are sent unchanged, in whatever unit the caller supplies.
		params.put("channelId", String.valueOf(mChannelId));
		params.put("from", String.valueOf(mFrom));
		params.put("to", String.valueOf(mTo));
		return params;
	}

	@Override
	protected ChannelViewLocksResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, ChannelViewLocksResponse.class);
	}

}
