/*
 * Builds the uncached home/init GET request that reports this device and app to the server. Every
 * parameter is gathered from ConfigService, AppSettingsService and ProjectApp at the moment
 * getUrlParams runs, and the reply is parsed into an InitResponse.
 */
package com.meldalio.tv.api.request.common;

import com.android.volley.Request;
import com.google.gson.stream.JsonReader;
import com.meldalio.magiogo.BuildConfig;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.InitResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.core.ProjectApp;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;
import eu.inmite.android.fw.App;

import java.util.HashMap;
import java.util.Map;

public class InitRequest extends BaseJsonRequest<InitResponse> {
	public InitRequest(ApiService.CallApiListener<InitResponse> resultListener) {
		super(Request.Method.GET, SL.get(ConfigService.class).getApiUrl() + "home/init", 0, 0, resultListener);
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getUrlParams() {
		Map<String, String> params = new HashMap<String, String>(4);
		
		params.put("dsid", SL.get(ConfigService.class).getDeviceID());
		params.put("osVersion", SL.get(ConfigService.class).geOsVersion());
		params.put("appVersion", App.getAppVersionName());
		params.put("deviceType", SL.get(ConfigService.class).getDeviceType());
		params.put("deviceName", ProjectApp.getDeviceName());

		String language = SL.get(AppSettingsService.class).getLanguage();
		// The culture joins the stored language and ProjectApp's culture for that language with a
		// hyphen.
		params.put("culture", language+"-"+ ProjectApp.getCulture(language));

		// providerId is added only in builds where BuildConfig.isDigi is true; every other build
		// leaves it out.
		if (BuildConfig.isDigi) {
			params.put("providerId", "2");
		}
		return params;
	}

	@Override
	protected InitResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, InitResponse.class);
	}
}
