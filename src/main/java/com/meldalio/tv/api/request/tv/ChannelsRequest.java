/*
 * Fetches one page of channels for a list type through BasePagedRequest. It caches only when
 * isSortedGrid is set and keys the cache on list type and offset rather than on the full URL.
 */
package com.meldalio.tv.api.request.tv;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.ChannelsResponse;
import com.meldalio.tv.api.request.common.BasePagedRequest;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.Map;

public class ChannelsRequest extends BasePagedRequest<ChannelsResponse> {

    /**
     * Resolved once when the class loads, so later changes to the configured API URL are not seen
     * here.
     */
    private static final String sUrl = SL.get(ConfigService.class).getApiUrl()+"television/channels";
    private final ListTypeEnum mChannelsListType;

    public ChannelsRequest(ListTypeEnum epgListType, int offset, boolean isSortedGrid, ApiService.CallApiListener<ChannelsResponse> resultListener) {
        super(sUrl, offset, Integer.MAX_VALUE,
                0L,
                resultListener);

        this.mChannelsListType = epgListType;
        setShouldCache(isSortedGrid);
    }

    @Override
    public String getCacheKey() {
        // Other query parameters don't affect the key, e.g. offset 20 gives sUrl + "/<list
        // name>/20"; the static form lets other code build the same key.
        return getStaticCacheKey(mChannelsListType, mOffset);
    }

    public static String getStaticCacheKey(ListTypeEnum epgListType, int offset) {
        return sUrl + "/" + epgListType.getName() + "/" + offset;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        // Adds the list parameter to the superclass's map, which must therefore be non-null and
        // mutable.
        Map<String, String> urlParams = super.getUrlParams();

        urlParams.put("list", mChannelsListType.getName());

        return urlParams;
    }

    @Override
    protected ChannelsResponse parse(JsonReader jsonReader) {
        return  ApiSupportMethods.sGson.fromJson(jsonReader, ChannelsResponse.class);
    }

}
