/*
 * Sends a username, a password and a keep-login flag to auth/login as GET parameters and parses
 * the answer into a LoginResponse; nothing is cached.
 */
package com.meldalio.tv.api.request.common;

import com.android.volley.Request;
import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.LoginResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends BaseJsonRequest<LoginResponse> {
	/**
	 * Error code string that callers can compare with a response's error code to recognise
	 * rejected credentials.
	 */
	public final static String ERROR_CODE_INVALID_LOGIN = "INVALID_CREDENTIALS";
	
	private final String mUsername;
	private final String mPassword;
	private final boolean mKeepLogin;

	public LoginRequest(String username, String password, boolean keepLogin, ApiService.CallApiListener<LoginResponse> resultListener) {
		super(Request.Method.GET, SL.get(ConfigService.class).getApiUrl() + "auth/login", 0, 0, resultListener);
		mUsername = username;
		mPassword = password;
		mKeepLogin = keepLogin;
		// Caching is off and both ages are 0, so every login reaches the server.
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getUrlParams() {
		Map<String, String> params = new HashMap<String, String>(3);

		params.put("username", mUsername);
		params.put("password", mPassword);
		// The flag is sent as the text "true" or "false".
		params.put("keepLogin", Boolean.toString(mKeepLogin));

		return params;
	}

	@Override
	protected LoginResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, LoginResponse.class);
	}

}
