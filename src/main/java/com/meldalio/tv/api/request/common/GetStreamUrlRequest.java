/*
 * Asks television/getStreamURL for a playback URL of a program, recording or VOD item on a
 * channel. getUrlParams chooses the id parameter by service type, fills in a default quality and
 * turns a live request with an offset into time shift. It writes the last two choices back into
 * the fields, so later calls see the adjusted values.
 */
package com.meldalio.tv.api.request.common;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.volley.Request;
import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.StreamUrlResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class GetStreamUrlRequest extends BaseJsonRequest<StreamUrlResponse> {

	public static enum ServiceType {
		LIVE, TIME_SHIFT, DVR, ARCHIVE, mService, VOD, VOD_TRAILER
	}

	private final String mEntityd;
	private final long mChannelId;
	private String mQualityId;
	private final int mTimeOffsetInS;
	private ServiceType mService;


	public GetStreamUrlRequest(String entityId, long channelId, ServiceType service, String qualityId, int timeOffsetInS,
							   ApiService.CallApiListener<StreamUrlResponse> resultListener) {
		super(Request.Method.GET, SL.get(ConfigService.class).getApiUrl() + "television/getStreamURL", DateUtils.MINUTE_IN_MILLIS *5, DateUtils.MINUTE_IN_MILLIS *5, resultListener);
		setShouldCache(true);
		mEntityd = entityId;
		mChannelId = channelId;
		mService = service;
		mTimeOffsetInS = timeOffsetInS;
		mQualityId = qualityId;
	}

	@Override
	protected Map<String, String> getUrlParams() {
		Map<String, String> params = new HashMap<String, String>(5);
 
		// DVR, VOD and VOD_TRAILER send the entity as id; every other service, LIVE and ARCHIVE
		// included, sends it as programId.
		if(ServiceType.DVR.equals(mService) || ServiceType.VOD.equals(mService) || ServiceType.VOD_TRAILER.equals(mService)) {
			params.put("id", mEntityd);
		} else {
			params.put("programId", mEntityd);
		}

		params.put("channelId", String.valueOf(mChannelId));
		if (TextUtils.isEmpty(mQualityId)) {
			// An empty or null quality becomes "p0" and is stored, so the field is never empty
			// after the first call.
			mQualityId = "p0"; 
		}
		params.put("prof", mQualityId);
		// a live stream with a time offset is requested as time shift
		if (mTimeOffsetInS != 0 && mService == ServiceType.LIVE) {
			mService = ServiceType.TIME_SHIFT;
		}
		// The enum name is sent as it stands: LIVE with an offset of 30 seconds goes out as
		// service TIME_SHIFT and timeOffset "30".
		params.put("service", mService.toString());
		params.put("timeOffset", String.valueOf(mTimeOffsetInS));

		return params;
	}

	@Override
	protected StreamUrlResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, StreamUrlResponse.class);
	}

}
