/*
 * Sends an uncached auth/logout request carrying an x-token header built from the stored access
 * token's pretoken and the device ID. The token is captured in the constructor, so a request
 * created before the stored token changes still sends the older value.
 */
package com.meldalio.tv.api.request.common;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.RestClient;
import com.meldalio.tv.api.model.Token;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class LogoutRequest extends BaseJsonRequest<BaseResponse> {

	private final String mXToken;

	public LogoutRequest(ApiService.CallApiListener<BaseResponse> resultListener) {
		super(Request.Method.GET, SL.get(ConfigService.class).getApiUrl() + "auth/logout", 0, 0, resultListener);
		setShouldCache(false);
		AppSettingsService settings = SL.get(AppSettingsService.class);
		Token currentToken = settings.getAccessToken();
		if (currentToken != null) {
			mXToken = RestClient.createXToken(currentToken.getPretoken(), SL.get(ConfigService.class).getDeviceID());
		} else {
			// Without a stored token, getHeaders returns an empty map.
			mXToken = null;
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// The map is built fresh and does not call the parent, so it holds only the entries put
		// here.
		Map<String, String> headers = new HashMap<>(1);
		if (mXToken != null) {
			headers.put("x-token", mXToken);
			headers.put("dont-replace-xtoken", "true");
		}
		return headers;
	}

	@Override
	protected BaseResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, BaseResponse.class);
	}
}
