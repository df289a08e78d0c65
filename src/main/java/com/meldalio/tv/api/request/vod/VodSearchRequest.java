/*
 * Runs a paged search on vod/search, adding searchText to the parent's paging parameters, and
 * decodes the reply into VodSearchResponse.
 */
package com.meldalio.tv.api.request.vod;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.VodSearchResponse;
import com.meldalio.tv.api.request.common.BasePagedRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.Map;

public class VodSearchRequest extends BasePagedRequest<VodSearchResponse> {

    private static final String sUrl = SL.get(ConfigService.class).getApiUrl() + "vod/search";

    private final String mSearchText;

    public VodSearchRequest(int offset, String searchText, ApiService.CallApiListener<VodSearchResponse> resultListener) {
        // Both numeric arguments are 1000 * 60 * 60, which is 3600000; setShouldCache is not
        // called, so the parent's caching default applies.
        super(sUrl, offset, 1000 * 60 * 60, 1000 * 60 * 60, resultListener);
        mSearchText = searchText;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        // Takes the parent's map and adds to it, so the parent must return a map that can be
        // changed.
        Map<String, String> urlParams = super.getUrlParams();
        urlParams.put("searchText", mSearchText);
        return urlParams;
    }

    @Override
    protected VodSearchResponse parse(JsonReader jsonString) {
        return ApiSupportMethods.sGson.fromJson(jsonString, VodSearchResponse.class);
    }
}
