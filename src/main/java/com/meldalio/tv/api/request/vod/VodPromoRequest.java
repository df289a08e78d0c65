/*
 * Fetches the promo feed from home/promo with caching on. One flag decides whether full=true is
 * added to the query, and the reply is decoded into VodPromoResponse.
 */
package com.meldalio.tv.api.request.vod;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.VodPromoResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class VodPromoRequest extends BaseJsonRequest<VodPromoResponse> {

    private static final String sUrl = SL.get(ConfigService.class).getApiUrl()+"home/promo";
    
    private final boolean mFullTvRecoOjects;

    public VodPromoRequest(boolean fullTvRecoOjects, ApiService.CallApiListener<VodPromoResponse> resultListener) {
        super(Method.GET, sUrl, Integer.MAX_VALUE, 1000 * 60 * 5, resultListener);
        setShouldCache(true);
        this.mFullTvRecoOjects = fullTvRecoOjects;
    }

    @Override
    protected VodPromoResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, VodPromoResponse.class);
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> params = new HashMap<>(6);
        // With the flag false the returned map is empty; the key is never sent with a false value.
        if (this.mFullTvRecoOjects) {
            params.put("full", "true");
        }
        return params;
    }
}
