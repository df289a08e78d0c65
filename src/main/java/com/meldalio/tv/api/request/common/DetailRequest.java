/*
 * Requests program detail from television/detail, either by recording id or by program id, always
 * together with the channel id. Each constructor picks its own cache lifetimes, and getCacheKey
 * follows the same choice as getUrlParams, so entries are keyed by recording or by program and
 * channel. The static key helpers let other code build the same keys without an instance.
 */
package com.meldalio.tv.api.request.common;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.volley.Request;
import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.DetailResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class DetailRequest extends BaseJsonRequest<DetailResponse> {
	
	private final long programId;
	private final long channelId;
	private final String mRecordingId;

	/**
	 * Resolved once when the class loads, so ConfigService must already be registered in SL before
	 * DetailRequest is first used.
	 */
	private static final String sUrl = SL.get(ConfigService.class).getApiUrl() + "television/detail";

	public DetailRequest(String recordingId, long channelId, ApiService.CallApiListener<DetailResponse> resultListener) {

		super(Request.Method.GET, sUrl, DateUtils.DAY_IN_MILLIS, 0, resultListener);
		// -1 marks the recording variant; getUrlParams then sends recordingId and never programId.
		programId = -1;
		this.channelId = channelId;
		mRecordingId = recordingId;
		setShouldCache(true);
	}


	public DetailRequest(long programId, long channelId, ApiService.CallApiListener<DetailResponse> resultListener) {

		// A positive program id gets a day of maximum cache age and a refresh after an hour; any
		// other id gets five minutes and one minute.
		super(Request.Method.GET, sUrl, programId > 0 ? 
				DateUtils.DAY_IN_MILLIS : DateUtils.MINUTE_IN_MILLIS * 5,
				programId > 0 ? DateUtils.HOUR_IN_MILLIS : DateUtils.MINUTE_IN_MILLIS,
						resultListener);
		this.programId = programId;
		this.channelId = channelId;
		mRecordingId = null;
		setShouldCache(true);
	}

	@Override
	protected Map<String, String> getUrlParams() {
		Map<String, String> params = new HashMap<String, String>(5);
		
		if(!TextUtils.isEmpty(mRecordingId)) {
			params.put("recordingId", mRecordingId);
		} else if(programId > 0) {
			params.put("programId", String.valueOf(programId));
		}
		params.put("channelId", String.valueOf(channelId));

		return params;
	}

	@Override
    public String getCacheKey() {
		// Recording keys leave out the channel, so one recording id maps to a single entry;
		// program 42 on channel 7 gives sUrl + "42_7".
		return !TextUtils.isEmpty(mRecordingId) ? getStaticCacheKey(mRecordingId) : getStaticCacheKey(programId, channelId);
    }

    public static String getStaticCacheKey(String recordingId) {
        return sUrl + recordingId;
    }

    public static String getStaticCacheKey(long programId, long channelId) {
        return sUrl + programId + "_" + channelId;
    }

	@Override
	protected DetailResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, DetailResponse.class);
	}

}
