/*
 * Builds paged requests to television/epg that fetch guide data over a from/to window, either for
 * a named list type or for explicit channel ids. Both public constructors feed a private one. It
 * passes the offset plus one week and one day to BasePagedRequest, and it sets a 25000 ms timeout
 * with one retry and a backoff multiplier of 1. Cache keys of FAVORITE-list requests are recorded
 * in a static set shared by all instances. clearCache asks ApiService to invalidate each recorded
 * key and then empties the set.
 */
package com.meldalio.tv.api.request.tv;

import android.text.format.DateUtils;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.EpgResponse;
import com.meldalio.tv.api.request.common.BasePagedRequest;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EpgRequest extends BasePagedRequest<EpgResponse> {

	public static final String sUrl = SL.get(ConfigService.class).getApiUrl() + "television/epg";
	/**
	 * Guarded by the EpgRequest.class lock. getCacheKey synchronizes on that object explicitly,
	 * and the static synchronized clearCache locks the same one.
	 */
	private static final Set<String> sUsedCacheKeys = new HashSet<String>();

	private final List<Long> mChannelIds;
	private final ListTypeEnum mEpgListType;
	private final long mFrom;
	private final long mTo;

	public EpgRequest(ListTypeEnum epgListType, long from, long to, int offset,
			ApiService.CallApiListener<EpgResponse> resultListener) {
		this(epgListType, null, from, to, offset, resultListener);
	}

	public EpgRequest(List<Long> channelIds, long from, long to,
			ApiService.CallApiListener<EpgResponse> resultListener) {
		// Channel-id requests pass a null list type and -1 as the offset, so getUrlParams takes
		// the channelIds branch.
		this(null, channelIds, from, to, -1, resultListener);
	}

	private EpgRequest(ListTypeEnum epgListType, List<Long> channelIds, long from, long to, int offset,
			ApiService.CallApiListener<EpgResponse> resultListener) {
		super(sUrl, offset, DateUtils.WEEK_IN_MILLIS, DateUtils.DAY_IN_MILLIS, resultListener);
		mEpgListType = epgListType;
		mChannelIds = channelIds;
		mFrom = from;
		mTo = to;
		setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1f));
	}

	@Override
	protected Map<String, String> getUrlParams() {
		Map<String, String> urlParams = super.getUrlParams();
		// A non-null list type wins. Channel ids are sent only when no list type is set, joined by
		// ApiSupportMethods.semicolonSeparatedList.
		if (mEpgListType != null) {
			urlParams.put("list", mEpgListType.getName());
		} else {
			urlParams.put("channelIds", ApiSupportMethods.semicolonSeparatedList(mChannelIds));
		}
		urlParams.put("from", Long.toString(mFrom));
		urlParams.put("to", Long.toString(mTo));
		return urlParams;
	}

	@Override
	public String getCacheKey() {
		// Keys of other list types are returned without being recorded, so clearCache invalidates
		// only FAVORITE entries.
		String cacheKey = super.getCacheKey();
		if (ListTypeEnum.FAVORITE.equals(mEpgListType)) {
			synchronized (EpgRequest.class) {
				sUsedCacheKeys.add(cacheKey);
			}
		}
		return cacheKey;
	}

	public static synchronized void clearCache() {
		for (String cacheKey : sUsedCacheKeys) {
			// This runs under the class lock, so no key can be recorded between the invalidation
			// loop and the clear.
			SL.get(ApiService.class).invalidateHttpCacheEnty(cacheKey, true);
		}
		sUsedCacheKeys.clear();
	}

	@Override
	protected EpgResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, EpgResponse.class);
	}

}
