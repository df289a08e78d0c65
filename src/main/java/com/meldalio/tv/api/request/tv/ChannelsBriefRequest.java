/*
 * Fetches the brief channel list for one list type with a cached, immediate-priority GET, and can
 * sort the items by normalized name while parsing. The list-type constructor chains through the
 * boolean one; because getUrl builds the query on demand, a list type set after chaining still
 * reaches the URL and the cache key.
 */
package com.meldalio.tv.api.request.tv;

import com.android.volley.Request;
import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.ChannelsBrief;
import com.meldalio.tv.api.model.response.ChannelsBriefResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ChannelsBriefRequest extends BaseJsonRequest<ChannelsBriefResponse> {

    private boolean mSortAlphabetically;
    private ListTypeEnum mListType = ListTypeEnum.ALL;

    public ChannelsBriefRequest(boolean isRefresh, ApiService.CallApiListener<ChannelsBriefResponse> resultListener) {
        // The maximum age is Integer.MAX_VALUE. Refresh-after is 3 days, 1000·60·60·24·3 =
        // 259,200,000 ms, which fits in an int, or Integer.MAX_VALUE when isRefresh is true.
        super(Request.Method.GET, SL.get(ConfigService.class).getApiUrl()+"television/channelsBrief", Integer.MAX_VALUE, isRefresh ? Integer.MAX_VALUE : 1000 * 60 * 60 * 24 * 3, resultListener);
        setShouldCache(true);
    }

    public ChannelsBriefRequest(ListTypeEnum channelsListType, ApiService.CallApiListener<ChannelsBriefResponse> resultListener) {
        this(resultListener);
        this.mListType = channelsListType;
    }

    public ChannelsBriefRequest(ApiService.CallApiListener<ChannelsBriefResponse> resultListener) {
        this(false, resultListener);
    }

    @Override
    public Priority getPriority() {
        // IMMEDIATE puts this request ahead of lower-priority requests in Volley's queue.
        return Priority.IMMEDIATE;
    }

    /**
     * Must be called before the request is processed, since parse reads the flag; returns this for
     * chaining.
     */
    public ChannelsBriefRequest setSortResponse(boolean state) {
        this.mSortAlphabetically = state;
        return this;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        HashMap<String, String> stringStringHashMap = new HashMap<>(1);
        stringStringHashMap.put("list", mListType.getName());
        return stringStringHashMap;
    }

    @Override
    protected ChannelsBriefResponse parse(JsonReader jsonReader) {
        final ChannelsBriefResponse response =  ApiSupportMethods.sGson.fromJson(jsonReader, ChannelsBriefResponse.class);
        // Volley caches the raw body and parse runs again on each cache hit, so sorting follows
        // this request's flag, not the flag of the request that filled the cache.
        if (mSortAlphabetically && response.getItems() != null) {
            Collections.sort(response.getItems(), new Comparator<ChannelsBrief>() {
                @Override
                public int compare(ChannelsBrief lhs, ChannelsBrief rhs) {
                    // Plain String.compareTo, so the order is by UTF-16 code units and
                    // case-sensitive.
                    return lhs.getNormalizedName().compareTo(rhs.getNormalizedName());
                }
            });
        }

        return response;
    }

}
