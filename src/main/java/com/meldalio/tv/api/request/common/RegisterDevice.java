/*
 * Registers this device with the home/registerDevice endpoint through an uncached GET. It sends
 * the given ecid together with DRM, name and device-type values, and reads the JSON reply into a
 * BaseResponse.
 */
package com.meldalio.tv.api.request.common;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.core.ProjectApp;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class RegisterDevice extends BaseJsonRequest<BaseResponse> {
    private final String mEcid;

    public RegisterDevice(String ecid, ApiService.CallApiListener<BaseResponse> resultListener) {
        super(Method.GET, SL.get(ConfigService.class).getApiUrl() + "home/registerDevice", 0, 0, resultListener);

        mEcid = ecid;
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> params = new HashMap<>(4);
        // The config values and the device name are read when the parameters are built, not in the
        // constructor. They reflect ConfigService and ProjectApp at that moment, while ecid is
        // fixed at construction.
        ConfigService config = SL.get(ConfigService.class);

        params.put("drm", config.getDRMCompanyName());
        params.put("ecid", mEcid);
        params.put("name", ProjectApp.getDeviceName());
        params.put("devtype", config.getDeviceType());

        return params;
    }

    @Override
    protected BaseResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, BaseResponse.class);
    }
}
